package com.example.leancloud;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rVuxukhr";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "DiDi";
  public static final int VERSION_CODE = 200;
  public static final String VERSION_NAME = "2.0.0";
  public static final String WEBSITE = "https://m.portal.example";
  public static final String UPGRADE = "https://vendor.example/m/v.json";
}

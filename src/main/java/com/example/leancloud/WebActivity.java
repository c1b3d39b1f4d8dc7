/*
 * Hosts a web page in an AgentWeb view placed inside the root layout, with an optional title bar
 * and a bottom bar whose buttons open further copies of this same screen. onCreate reads the
 * intent extras "title", "url" and "hide" to decide what to show and load. With no title the
 * screen acts as the home screen: it runs an update check and needs a second back press to exit.
 * One progress dialog is created lazily when a page starts loading and is dismissed once loading
 * reaches 100 percent. Activity pause, resume and destroy are passed on to the web view's
 * lifecycle.
 */
package com.example.leancloud;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.reflect.TypeToken;
import com.haohaohu.dialogfactory.ProgressTextDialog;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;

public class WebActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout root;
    private AgentWeb mAgentWeb;
    private ImageView btn_back;
    private TextView tv_title;
    private String title;
    private LinearLayout layout_title;
    private TextView btn_media;
    private TextView btn_help;
    private TextView btn_service;
    private LinearLayout layout_bottom;
    /**
     * Built on the first page start and reused after that; shown by the web view client, dismissed
     * by the chrome client and again in onDestroy.
     */
    private ProgressTextDialog progressTextDialog;

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Creating the dialog only once means repeated navigations reuse one dialog instead of
            // stacking new ones, and touches outside it do not close it.
            if (progressTextDialog == null) {
                progressTextDialog = ProgressTextDialog.newBuilder(WebActivity.this).setText("正在拼命加载中").setWidth(120).setHeight(120).setTextSize(15).setProgressSize(30).build();
                progressTextDialog.setCanceledOnTouchOutside(false);
            }
            progressTextDialog.show();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only full progress closes the dialog; the null and isShowing checks cover progress
            // reports that arrive before any page start or after it was already closed.
            if (newProgress == 100) {
                if (progressTextDialog != null && progressTextDialog.isShowing()) {
                    progressTextDialog.dismiss();
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // initView must run before AgentWeb is built, because root becomes its parent and
        // layout_title and layout_bottom are used further down.
        initView();
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient)
                .createAgentWeb()
                .ready()
                .get();
        // These settings are applied after the web view exists. Single column layout with overview
        // mode fits page content to the screen width, and media may start playing without a tap.
        WebSettings webSettings = mAgentWeb.getWebCreator().getWebView().getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);//视频自动播放
        title = getIntent().getStringExtra("title");
        // A title marks a child screen opened from the bottom bar, and only a screen without one
        // runs the update check.
        if (!TextUtils.isEmpty(title)) {
            layout_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        } else {
            checkVersion();
        }
        String url = getIntent().getStringExtra("url");
        // A missing or empty url falls back to the home address.
        if (TextUtils.isEmpty(url)) {
            url = "https://home.example";
        }
        mAgentWeb.getWebCreator().getWebView().loadUrl(url);
        // Defaults to false, so the bottom bar shows unless the caller asks to hide it; child
        // screens opened from onClick always pass true.
        boolean hide = getIntent().getBooleanExtra("hide", false);
        layout_bottom.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Time of the last back press on the home screen, used for the double press exit; 0 means no
     * press yet.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The web view gets the first chance at the back key, for example to step back in page
            // history; only when it does not consume the key does the closing logic run.
            if (mAgentWeb.handleKeyEvent(keyCode, event))
                return true;
            if (TextUtils.isEmpty(title)) {
                // Example: presses at 5000 and 6500 ms differ by 1500, which is under 2000, so the
                // screen finishes; a second press at 7200 after 5000 would only show the hint
                // again and restart the timer.
                if ((System.currentTimeMillis() - exitTime) < 2000) {
                    finish();
                } else {
                    ToastUtils.showToast(WebActivity.this, "再次按返回退出");
                    exitTime = System.currentTimeMillis();
                }
            } else {
                finish();
            }
            // Back events that reach this point return false after finishing or showing the hint,
            // so super.onKeyDown is not called for them.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the activity goes away so it is not left on a finished
        // window.
        if (progressTextDialog != null) progressTextDialog.dismiss();
        super.onDestroy();
        mAgentWeb.getWebLifeCycle().onDestroy();
    }

    private void initView() {
        root = findViewById(R.id.root);
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        layout_title = findViewById(R.id.layout_title);
        btn_media = findViewById(R.id.btn_media);
        btn_media.setOnClickListener(this);
        btn_help = findViewById(R.id.btn_help);
        btn_help.setOnClickListener(this);
        btn_service = findViewById(R.id.btn_service);
        btn_service.setOnClickListener(this);
        layout_bottom = findViewById(R.id.layout_bottom);
    }

    @Override
    public void onClick(View v) {
        // Each bottom button opens a new instance with the button's own text as title, hide set to
        // true and a fixed url. Because a title is set, that instance skips the update check and
        // closes on a single back press.
        switch (v.getId()) {
            // Finishes directly, without first letting the web view go back in its history.
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_media:
                startActivity(new Intent(WebActivity.this, WebActivity.class).putExtra("title", btn_media.getText().toString()).putExtra("hide", true).putExtra("url", "http://media.example"));
                break;
            case R.id.btn_help:
                startActivity(new Intent(WebActivity.this, WebActivity.class).putExtra("title", btn_help.getText().toString()).putExtra("hide", true).putExtra("url", "https://support.qq.com/embed/phone/277928/faqs-list/38655"));
                break;
            case R.id.btn_service:
                startActivity(new Intent(WebActivity.this, WebActivity.class).putExtra("title", btn_service.getText().toString()).putExtra("hide", true).putExtra("url", "https://support.qq.com/products/277928/faqs/112793"));
                break;
        }

    }

    private void checkVersion() {
        // Downloaded packages are saved to the public downloads directory.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        // The builder fetches JSON from the update address through UpdateAppHttpUtil and passes
        // the body to parseJson; notification progress for the download is turned off.
        new UpdateAppManager
                .Builder()
                //当前Activity
                .setActivity(this)
                .setHttpManager(new UpdateAppHttpUtil())
                //更新地址
                .setUpdateUrl("https://update.example/m/v.json")
                //高级设置
                .setTargetPath(path)
                .dismissNotificationProgress()
                .build()
                .checkNewApp(new UpdateCallback() {
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        // If the JSON does not parse into a VersionInfo, an empty bean is returned
                        // with no update flag set.
                        VersionInfo versionInfo = JsonUtils.fromJson(json, new TypeToken<VersionInfo>() {
                        }.getType());
                        if (versionInfo != null) {
                            int version = APKUtils.getVersionCode(WebActivity.this);
                            // Dots are stripped from the version string and the rest is read as an
                            // integer to compare with the installed version code: "1.0.5" becomes
                            // 105, which flags an update when the installed code is 104. A version
                            // holding other non-digit characters makes parseInt throw
                            // NumberFormatException.
                            String isUpdate = Integer.parseInt(versionInfo.getVersion().replace(".", "")) > version ? "Yes" : "No";
                            // An empty description is replaced with a default log text.
                            String updateLog = TextUtils.isEmpty(versionInfo.getDescription()) ? "版本更新" : versionInfo.getDescription();
                            // The update is never forced, so the user may decline it.
                            updateAppBean
                                    //（必须）是否更新Yes,No
                                    .setUpdate(isUpdate)
                                    //（必须）新版本号，
                                    .setNewVersion(versionInfo.getVersion())
                                    //（必须）下载地址
                                    .setApkFileUrl(versionInfo.getDownload())
                                    //（必须）更新内容
                                    .setUpdateLog(updateLog)
                                    //是否强制更新，可以不设置
                                    .setConstraint(false);
                        }
                        return updateAppBean;
                    }

                    @Override
                    protected void noNewApp(String error) {
                        // When there is no new version, the library's default handling is kept.
                        super.noNewApp(error);
                    }


                    // onBefore and onAfter are empty, so no progress UI is shown around the check
                    // request.
                    @Override
                    public void onBefore() {
                    }

                    @Override
                    public void onAfter() {
                    }
                });

    }

}

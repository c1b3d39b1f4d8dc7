/*
 * Shows a two-step consent dialog, then requests runtime permissions, then runs a countdown before
 * opening WebActivity. Agreeing at either dialog calls requestPermissions, and declining both
 * closes the activity. Each PermissionX callback starts the countdown, and either the countdown
 * finishing or a tap on it calls goMain. Permissions reported as declined are saved as a JSON list
 * under "permissions" in the "config" preferences and left out of later requests.
 */
package com.example.leancloud;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.reflect.TypeToken;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallback;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    private SharedPreferences pref;
    private CountdownView countDownView;
    /**
     * Holds two %s placeholders, and onCreate fills both with the app name before the first dialog
     * uses it.
     */
    private String text1 = "欢迎使用 %s APP。我们非常重视您的个人信息和隐私保护，在您使用“%s”服务之前，请您务必审慎阅读阅读《服务协议》和《隐私政策》，并充分理解所有条款内容。我们将严格按照您同意的各项条款使用您的个人信息，以便更好的为您提供服务。";
    private String text2 = "进入应用前，你先需同意《服务协议》和《隐私政策》，否则将退出应用。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        String appName = getString(R.string.app_name);
        text1 = String.format(text1, appName, appName);
        // pref must be set here because requestPermissions reads and writes the stored
        // "permissions" list.
        pref = getSharedPreferences("config", MODE_PRIVATE);
        countDownView = findViewById(R.id.countDownView);
        // Both the finish action and the click listener lead to goMain, which also finishes this
        // activity.
        countDownView.setOnFinishAction(new Action() {
            @Override
            public void onAction() {
                goMain();
            }
        });
        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMain();
            }
        });
        initRulePolicy();
    }

    private void initRulePolicy(){

        //第一次提示
        Policy.getInstance().showRuleDialog(this,"服务协议和隐私政策", text1, R.color.link, "暂不同意", "同意并接受", new Policy.RuleListener() {
            @Override
            public void rule(boolean agree) {
                // Agreeing at the first prompt skips the second prompt and goes straight to the
                // permission request.
                if(agree){
                    requestPermissions();
                }else{
                    //第二次提示
                    Policy.getInstance().showRuleDialog(SplashActivity.this,"服务协议和隐私政策", text2, R.color.link, "不同意", "同意并继续", new Policy.RuleListener() {
                        @Override
                        public void rule(boolean agree) {
                            if(agree){
                                requestPermissions();
                            }else{
                                // Declining twice finishes the activity without starting the
                                // countdown, so goMain is never reached on this path.
                                finish();
                            }
                        }
                        @Override
                        public void oneClick() {
                            goRule();
                        }
                        @Override
                        public void twoClick() {
                            goPolicy();
                        }
                    });
                }
            }
            // The first clickable item opens the service agreement and the second opens the
            // privacy policy, without finishing this activity.
            @Override
            public void oneClick() {
                goRule();
            }
            @Override
            public void twoClick() {
                goPolicy();
            }
        });
    }

    private void startCount() {
        // Each of the three PermissionX callbacks calls this, so granting or denying permissions
        // both continue towards goMain.
        countDownView.start();
    }

    private void goMain() {
        startActivity(new Intent(SplashActivity.this, WebActivity.class));
        finish();
    }

    private void requestPermissions(){
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.CAMERA);
        permissionList.add(Manifest.permission.RECORD_AUDIO);
        permissionList.add(Manifest.permission.INTERNET);

        // Skip permissions the user already declined earlier
        List<String> pstList = new ArrayList<>();
        // An empty value means nothing has been saved yet, so all five permissions are requested.
        // A saved list such as one holding CAMERA removes that entry and leaves four.
        String permissionJson = pref.getString("permissions", "");
        if(!TextUtils.isEmpty(permissionJson)){
            pstList.addAll(JsonUtils.fromJson(permissionJson, new TypeToken<List<String>>(){}.getType()));
        }
        for(String permission : pstList){
            // remove(Object) drops only the first match, which is enough because each permission
            // is added to permissionList once. Repeated entries in the saved list are then
            // harmless.
            permissionList.remove(permission);
        }

        PermissionX.init(this)
                .permissions(permissionList)
                .onExplainRequestReason(new ExplainReasonCallback() {
                    @Override
                    public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList) {
                        // Adds this run's denials to the stored list.
                        pstList.addAll(deniedList);
                        // The whole list is rewritten through apply(). addAll does not skip
                        // entries already present, which the removal loop tolerates.
                        pref.edit().putString("permissions", JsonUtils.toJson(pstList)).apply();
                        startCount();
                    }
                }).onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                        startCount();
                    }
                }).request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        startCount();
                    }
                });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown whenever the activity is destroyed, including after goMain or after
        // both dialogs are declined.
        countDownView.stop();
    }

    private void goRule() {
        // The page title and address are passed as "title" and "url" extras for WebActivity to
        // read.
        startActivity(new Intent(SplashActivity.this, WebActivity.class).putExtra("title", "服务协议").putExtra("url", "https://www.vendor.example/m/yszc.html"));
    }

    private void goPolicy() {
        startActivity(new Intent(SplashActivity.this, WebActivity.class).putExtra("title", "隐私政策").putExtra("url", "https://www.vendor.example/m/ysxy.html"));
    }
}

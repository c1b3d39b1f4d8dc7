package com.example.leancloud;

import static android.content.DialogInterface.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.*;

import javax.net.ssl.SSLContext;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static ActivityController<SplashActivity> launch() {
        var intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.example.leancloud");
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Spanned message() {
        return (Spanned) ((TextView) dialog().findViewById(android.R.id.message)).getText();
    }

    private static String tap(int button) {
        var buttons = dialog().getButton(BUTTON_NEGATIVE).getText() + "/" + dialog().getButton(BUTTON_POSITIVE).getText();
        dialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
        return buttons;
    }

    @Test
    public void startShowsSplashAndFirstDialog() {
        var activity = launch().get();
        var name = activity.getString(R.string.app_name);
        assertTrue(activity.findViewById(R.id.countDownView).isShown());
        assertEquals("服务协议和隐私政策", ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        assertTrue(message().toString().matches("欢迎使用 " + name + " APP。.*“" + name + "”.*"));
        dialog().onBackPressed();
        assertTrue(dialog().isShowing());
        assertEquals("暂不同意/同意并接受", tap(BUTTON_POSITIVE));
    }
}

/*
 * Robolectric tests walk the app from its launcher intent: the splash screen's two agreement
 * dialogs, its permission request and countdown, the main web screen's pages, back key and
 * lifecycle, and the update check against a local HTTPS server. The helpers read state from
 * Robolectric shadows: dialog() always returns the latest shown dialog, and tap idles the main
 * looper after a click so posted work has run before the next assertion.
 */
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
        // Resolving the launcher intent also checks the manifest: the assertion fails unless
        // SplashActivity is the launch entry.
        var intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.example.leancloud");
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its first dialog is
        // already showing afterwards.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    private static Intent started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a later call sees the next
        // start or null, as several tests assert.
        var intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Spanned message() {
        return (Spanned) ((TextView) dialog().findViewById(android.R.id.message)).getText();
    }

    private static String tap(int button) {
        // The labels are read before the click, since the click can dismiss this dialog.
        var buttons = dialog().getButton(BUTTON_NEGATIVE).getText() + "/" + dialog().getButton(BUTTON_POSITIVE).getText();
        dialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
        return buttons;
    }

    private static ActivityController<SplashActivity> accepted() {
        // The permissions are granted before launch, so tests that accept can watch the countdown
        // without answering a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.INTERNET");
        var controller = launch();
        tap(BUTTON_POSITIVE);
        return controller;
    }

    @Test
    public void startShowsSplashAndFirstDialog() {
        var activity = launch().get();
        var name = activity.getString(R.string.app_name);
        assertTrue(activity.findViewById(R.id.countDownView).isShown());
        assertEquals("服务协议和隐私政策", ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        // matches needs the whole string to fit, so .* after the welcome line and after the quoted
        // name lets any text surround them.
        assertTrue(message().toString().matches("欢迎使用 " + name + " APP。.*“" + name + "”.*"));
        dialog().onBackPressed();
        assertTrue(dialog().isShowing());
        assertEquals("暂不同意/同意并接受", tap(BUTTON_POSITIVE));
    }

    @Test
    public void policyLinkOpensPolicyPage() {
        var activity = launch().get();
        var text = message();
        // Index 1 expects getSpans to keep the order in which the spans were set, with 《服务协议》
        // linked first; the next assertion confirms it.
        var link = text.getSpans(0, text.length(), ClickableSpan.class)[1];
        int start = text.getSpanStart(link);
        assertEquals("《隐私政策》", text.subSequence(start, text.getSpanEnd(link)).toString());
        // An empty range at the link start still returns the color span that begins there.
        assertEquals(activity.getColor(R.color.link), text.getSpans(start, start, ForegroundColorSpan.class)[0].getForegroundColor());
        // Policy's span ignores the view it is given, so null is enough.
        link.onClick(null);
        var intent = started(activity);
        assertEquals("隐私政策 https://www.vendor.example/m/ysxy.html", intent.getStringExtra("title") + " " + intent.getStringExtra("url"));
    }

    @Test
    public void decliningBothDialogsFinishes() {
        var activity = launch().get();
        // Declining the first dialog shows a second one; declining that one too finishes the
        // splash.
        tap(BUTTON_NEGATIVE);
        assertTrue(message().toString().startsWith("进入应用前"));
        assertEquals("不同意/同意并继续", tap(BUTTON_NEGATIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptingCountsDownToMainScreen() {
        var activity = accepted().get();
        TextView countdown = activity.findViewById(R.id.countDownView);
        // The first tick shows 3 at once and each further second shows the next count, so after
        // two seconds the view reads 1 and nothing has started yet.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1", countdown.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The finish action fires at the three-second mark: the main screen opens without extras,
        // exactly once, and the splash finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(started(activity).getExtras());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapSkipsAndDestroyStopsCountdown() {
        var controller = accepted();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A click on the countdown opens the main screen before the count reaches zero.
        controller.get().findViewById(R.id.countDownView).performClick();
        started(controller.get());
        controller.destroy();
        // Destroy must cancel the pending tick, or the finish action would start a second activity
        // during these five seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void deniedWithRationaleAreStoredAndNotAskedAgain() {
        // Only CAMERA asks for a rationale, so it alone should be stored once every request is
        // denied.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
        var activity = launch().get();
        tap(BUTTON_POSITIVE);
        var request = shadowOf(activity).getLastRequestedPermission();
        var denied = new int[request.requestedPermissions.length];
        // -1 is PackageManager.PERMISSION_DENIED, used here for every requested permission.
        Arrays.fill(denied, -1);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(getMainLooper()).idle();
        // The countdown still starts after the denial, showing 3 first.
        assertEquals("3", ((TextView) activity.findViewById(R.id.countDownView)).getText().toString());
        assertEquals("[\"android.permission.CAMERA\"]", activity.getSharedPreferences("config", 0).getString("permissions", ""));
        var next = launch().get();
        tap(BUTTON_POSITIVE);
        var asked = Arrays.toString(shadowOf(next).getLastRequestedPermission().requestedPermissions);
        // The second launch reads the stored list and drops CAMERA from its request while still
        // asking for the others.
        assertTrue(!asked.contains("CAMERA") && asked.contains("RECORD_AUDIO"));
    }

    /** The main screen, opened as the splash opens it: no extras. */
    private static ActivityController<WebActivity> main() {
        return Robolectric.buildActivity(WebActivity.class).setup();
    }

    private static WebActivity page(int button) {
        var main = main().get();
        main.findViewById(button).performClick();
        // The recorded intent is launched as a new WebActivity, so the page gets the extras the
        // button set.
        return Robolectric.buildActivity(WebActivity.class, started(main)).setup().get();
    }

    private static WebView webView(Activity activity) {
        // The web view is the first child of root, where setAgentWebParent adds it.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.root)).getChildAt(0);
    }

    private static void back(Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void mainScreenLoadsHomeAndShowsLoadingDialog() {
        var activity = main().get();
        var webView = webView(activity);
        var shadow = shadowOf(webView);
        assertEquals("https://home.example", shadow.getLastLoadedUrl());
        assertFalse(activity.findViewById(R.id.layout_title).isShown());
        assertTrue(activity.findViewById(R.id.layout_bottom).isShown());
        // No page really loads, so the clients are called by hand: page start shows the loading
        // dialog, and progress 100 dismisses it.
        shadow.getWebViewClient().onPageStarted(webView, "https://home.example", null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bottomButtonOpensTitledPage() {
        var page = page(R.id.btn_help);
        var intent = page.getIntent();
        assertEquals("帮助 true https://support.qq.com/embed/phone/277928/faqs-list/38655",
                ((TextView) page.findViewById(R.id.tv_title)).getText() + " " + intent.getBooleanExtra("hide", false) + " " + intent.getStringExtra("url"));
        assertTrue(page.findViewById(R.id.layout_title).isShown());
        assertFalse(page.findViewById(R.id.layout_bottom).isShown());
    }

    @Test
    public void backButtonFinishesTitledPage() {
        var page = page(R.id.btn_media);
        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void backKeyGoesBackInHistoryThenAsksTwiceOnMainScreen() {
        var activity = main().get();
        // Two history entries make canGoBack true, so the first back is spent on goBack and shows
        // no toast.
        shadowOf(webView(activity)).pushEntryToHistory("https://home.example");
        shadowOf(webView(activity)).pushEntryToHistory("https://home.example/next");
        back(activity);
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
        assertNull(ShadowToast.getTextOfLatestToast());
        back(activity);
        // With no history left, back first shows this toast, and only the next press finishes the
        // screen.
        assertEquals("再次按返回退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
        var page = page(R.id.btn_service);
        // A titled page finishes on its first back, with no toast step.
        back(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void lifecycleReachesWebView() {
        var controller = main();
        var shadow = shadowOf(webView(controller.get()));
        controller.pause();
        assertTrue(shadow.wasOnPauseCalled());
        controller.destroy();
        assertTrue(shadow.wasDestroyCalled());
    }

    /** Serves the answer on update.example, which the hosts file points here. */
    private static android.app.AlertDialog checkVersion(int status, String json) throws Exception {
        // Port 443 serves https addresses that name no port.
        var server = HttpsServer.create(new InetSocketAddress(443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        // The latch lets this thread wait for the request, which the app sends from its own
        // thread.
        var answered = new CountDownLatch(1);
        server.createContext("/m/v.json", exchange -> {
            var body = json.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            answered.countDown();
        });
        server.start();
        try {
            main();
            assertTrue(answered.await(20, TimeUnit.SECONDS));
            // The answer reaches the callback through a post to the main looper, so the loop idles
            // it up to 50 times at 20 ms, about one second, until a dialog appears.
            for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idle();
            }
        } finally {
            // stop(0) releases the port at once, so a second checkVersion in the same test can
            // bind it again.
            server.stop(0);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionShowsUpdateDialog() throws Exception {
        var dialog = shadowOf(checkVersion(200, "{\"version\":\"2.0.1\",\"description\":\"修复问题\"}"));
        assertTrue(dialog.getTitle().toString().contains("2.0.1"));
        assertEquals("修复问题", dialog.getMessage());
    }

    @Test
    public void sameVersionOrHttpErrorShowsNothing() throws Exception {
        // An equal version and a 404 both end in noNewApp, which shows nothing, so the latest
        // dialog stays null.
        assertNull(checkVersion(200, "{\"version\":\"2.0.0\"}"));
        assertNull(checkVersion(404, "{\"version\":\"2.0.1\"}"));
    }
}

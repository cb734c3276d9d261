/*
 * Robolectric tests that drive AppActivity through its web view's shadow. They fire the web
 * clients' callbacks by hand, call the page bridge by reflection, and read the last script the
 * activity evaluated to see what the page would receive. bridge and lastResult are public and
 * static so other tests can reuse them.
 */
package com.lt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import com.feihe.FeiheMob.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets a freshly set up activity.
     */
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    private final ShadowWebView web = shadowOf(activity.getWebView());

    /** Calls a job as the page does; answers onPluginResult's arguments, or null when none came. */
    public static JSONArray bridge(AppActivity activity, String plugin, String method, String json) throws Exception {
        ShadowWebView web = shadowOf(activity.getWebView());
        String before = web.getLastEvaluatedJavascript();
        Object bridge = web.getJavascriptInterface("LtPlugin");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class, String.class);
        call.setAccessible(true);
        // The fourth argument is the callback id "7", which the answer echoes as its first
        // element.
        call.invoke(bridge, plugin, method, json, "7");
        ShadowLooper.idleMainLooper();
        // The check compares by reference: if the last evaluated script is still the same object,
        // no answer was sent.
        return web.getLastEvaluatedJavascript() == before ? null : lastResult(activity);
    }

    public static JSONArray lastResult(AppActivity activity) throws Exception {
        ShadowLooper.idleMainLooper();
        String js = shadowOf(activity.getWebView()).getLastEvaluatedJavascript();
        // Keeps the text after the first onPluginResult( (15 characters) up to the last ')' and
        // wraps it in brackets. For example, onPluginResult("7",0,"x") becomes the JSON array
        // ["7",0,"x"].
        return new JSONArray("[" + js.substring(js.indexOf("onPluginResult(") + 15, js.lastIndexOf(')')) + "]");
    }

    private static WebResourceRequest navigation(String url) {
        // A minimal main-frame GET with a user gesture, which is enough for
        // shouldOverrideUrlLoading.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void startPageLoadsAndTitleBarShowsItsTitle() {
        assertEquals(AppActivity.START_URL, web.getLastLoadedUrl());
        TextView title = activity.findViewById(R.id.mp_title);
        assertEquals("FeiheMob", title.getText().toString());
        web.getWebChromeClient().onReceivedTitle(activity.getWebView(), "Welcome");
        assertEquals("Welcome", title.getText().toString());
        // Nothing has been evaluated before onPageFinished; after it, the pluginready event has
        // been sent.
        assertTrue(web.getLastEvaluatedJavascript() == null);
        web.getWebViewClient().onPageFinished(activity.getWebView(), AppActivity.START_URL);
        assertTrue(web.getLastEvaluatedJavascript().contains("pluginready"));
    }

    @Test
    public void homeBackAndCloseActOnThePage() {
        activity.getWebView().loadUrl("file:///android_asset/other.html");
        activity.findViewById(R.id.mp_home).performClick();
        assertEquals(AppActivity.START_URL, web.getLastLoadedUrl());
        // When there is history to go back to, back navigates the page instead of finishing the
        // activity.
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.mp_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pluginCallFromThePageComesBackToThePage() throws Exception {
        JSONArray answer = bridge(activity, "JPush", "getRegistrationID", "{}");
        assertEquals("7", answer.getString(0));
        assertEquals(0, answer.getInt(1));
        // An unknown method and an unknown plug-in both answer with code 1.
        assertEquals(1, bridge(activity, "JPush", "noSuchJob", "{}").getInt(1));
        assertEquals(1, bridge(activity, "Nothing", "call", "{}").getInt(1));
    }

    @Test
    public void nonWebUrlsLeaveTheAppAndNoNetworkIsShown() {
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.getWebView(), navigation("tel:10086")));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());
        // Leaving the app for a non-web URL shows no toast.
        assertTrue(ShadowToast.getLatestToast() == null);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network a web URL is still not overridden, so the web view loads it, but
        // a toast warns the user.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(activity.getWebView(), navigation("https://example.com/a")));
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uprightFullscreenVideoTurnsTheScreenUpright() {
        web.getWebChromeClient().onShowCustomView(new View(activity), () -> { });
        // Lets the delayed work after showing the view run; it evaluates a script whose callback
        // the next line answers by hand.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The callback receives a JSON-encoded string of the video's size. 720 wide by 1280 high
        // is taller than wide, so the screen turns to portrait.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"{\\\"w\\\":720,\\\"h\\\":1280}\"");
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}

package com.lt.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import web.WebViewEx;

/** Helpers of the page windows: creating the web view, opening URLs, messages. */
public class AppUtils {
    public static WebViewEx createWebView(Activity activity) {
        return new WebViewEx(activity);
    }

    /** The status bar height, which an immersive page's bar buttons sit below. */
    public static int getTopOffset(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }

    public static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * external true hands the URL to the system (browser, dialer, mail); false opens it in a new
     * window of this app. The referer goes with it.
     */
    public static void openUrl(Activity activity, String url, String referer, boolean external) {
        Intent intent = external ? new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                : new Intent(activity, AppActivity.class).putExtra(AppActivity.EXTRA_URL, url);
        if (referer != null) {
            intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse(referer));
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, url, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showMessage(Activity activity, int message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}

package com.lt.app;

import web.WebViewEx;

/** Keeps the URL and title that the app's web view shows last, as its page events report them. */
public class WebViewTracker {
    public static String url;
    public static String title;

    public static void track(WebViewEx webView) {
        url = webView.getUrl();
        title = webView.getTitle();
    }
}

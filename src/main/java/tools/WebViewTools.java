package tools;

import web.WebViewEx;

/** Clears the web view's cache, disk files included, for requests that ask to load fresh. */
public class WebViewTools {
    public static void apply(WebViewEx webView) {
        webView.clearCache(true);
    }
}

package tools;

import web.WebViewEx;

/** Runs a request step on the web view's own thread, after what is queued there. */
public class RequestHelper {
    public static void execute(Runnable request, WebViewEx webView) {
        webView.post(request);
    }
}

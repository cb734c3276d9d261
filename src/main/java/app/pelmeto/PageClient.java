/*
 * Forwards navigation decisions and page start and finish to a WebEventHandler, passing the
 * WebViewEx given at construction. Main-frame load errors are turned into a call to the
 * overridable onMessage with the error's description.
 */
package app.pelmeto;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import web.UrlRequest;
import web.WebViewEx;

/** Passes navigations and page starts and ends on; a failed main page becomes a message. */
class PageClient extends WebViewClient {
    final WebViewEx webView;
    final WebEventHandler handler;

    PageClient(WebViewEx webView, WebEventHandler handler) {
        this.webView = webView;
        this.handler = handler;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // The handler's answer is returned as is: true keeps WebView from loading the URL itself.
        return handler.shouldOverrideUrl(webView, new UrlRequest(url, request.isRedirect(), request.isForMainFrame(), false));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        handler.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        handler.onPageFinished(webView, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Errors of subresources such as images or scripts are ignored; only a failing main
        // document reaches onMessage, with refreshPage true.
        if (request.isForMainFrame()) {
            onMessage(webView, String.valueOf(error.getDescription()), true);
        }
    }

    /**
     * Does nothing by default; a subclass decides how to show the message.
     */
    public void onMessage(WebViewEx view, String msg, boolean refreshPage) {
    }
}

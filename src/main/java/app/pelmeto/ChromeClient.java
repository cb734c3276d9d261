/*
 * Forwards progress, title and file chooser events to a WebEventHandler, passing the WebViewEx
 * given at construction rather than the view the callback hands in. The chooser intent gets an
 * extra saying whether capture is enabled, and is sent on with the accept types. Fullscreen video
 * goes through the overridable showCustomView and hideCustomView.
 */
package app.pelmeto;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import web.WebViewEx;

/** Passes the browser's progress, title, file chooser and fullscreen video events on. */
class ChromeClient extends WebChromeClient {
    final WebViewEx webView;
    final WebEventHandler handler;

    ChromeClient(WebViewEx webView, WebEventHandler handler) {
        this.webView = webView;
        this.handler = handler;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        handler.onProgressChanged(webView, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        handler.onReceivedTitle(webView, title);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        handler.showFileChooser(callback, params.createIntent().putExtra("k_is_capture_enabled", params.isCaptureEnabled()),
                params.getAcceptTypes());
        // Returning true tells WebView that the chooser is handled and that the handler answers
        // through the callback.
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        showCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        hideCustomView();
    }

    public void showCustomView(View view, CustomViewCallback callback) {
        // By default the custom view is ended at once, so fullscreen video is refused unless a
        // subclass overrides this.
        callback.onCustomViewHidden();
    }

    public void hideCustomView() {
    }
}

/*
 * The callbacks through which ChromeClient and PageClient report page events. Each names the
 * WebViewEx it came from, except the file chooser, which carries the callback to answer with the
 * chosen files.
 */
package app.pelmeto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;

import web.UrlRequest;
import web.WebViewEx;

/** The page events that ChromeClient and PageClient pass on to WebPageView. */
interface WebEventHandler {
    /**
     * PageClient returns this answer to WebView, so true stops the web view's own load.
     */
    boolean shouldOverrideUrl(WebViewEx view, UrlRequest event);

    void onPageStarted(WebViewEx view, String url, Bitmap favicon);

    void onProgressChanged(WebViewEx view, int progress);

    void onReceivedTitle(WebViewEx view, String title);

    void onPageFinished(WebViewEx view, String url);

    void showFileChooser(ValueCallback<Uri[]> callback, Intent intent, String[] acceptTypes);
}

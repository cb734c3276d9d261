package web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * The page's web view: sets the user agent from the app's base agent and the request's own parts,
 * and tells the page's script when a page has finished loading.
 */
public class WebViewEx extends WebView {
    public WebViewEx(Context context) {
        super(context);
    }

    public WebView getViewEx() {
        return this;
    }

    /** The request's own agent replaces the base one when given; the extension is appended. */
    public void setUserAgent(String base, String ua, String uaExt) {
        String agent = TextUtils.isEmpty(ua) ? base : ua;
        if (!TextUtils.isEmpty(uaExt)) {
            agent = agent + " " + uaExt;
        }
        getSettings().setUserAgentString(agent);
    }

    /** Fires the "pluginready" event, after which the page's script may call plug-ins. */
    public void afterPageFinished() {
        evaluateJavascript("document.dispatchEvent(new Event('pluginready'))", null);
    }
}

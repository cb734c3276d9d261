/*
 * Enables JavaScript and DOM storage on a web view and exposes a Bridge to page script as
 * LtPlugin. Each page call is reposted to the main thread. There the plug-in class is found by
 * name, created once per bridge and cached, and the named method is invoked by reflection. Answers
 * go back to the page as script evaluated on the main thread.
 */
package app.pelmeto;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.lt.plugin.PluginBase;
import com.lt.plugin.PluginCall;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginHandler;
import com.lt.plugin.PluginHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import model.PageRequest;

import org.json.JSONException;
import org.json.JSONObject;

import web.WebViewEx;

/**
 * Turns on the page's script and adds the plug-in bridge, window.LtPlugin. The page calls
 * LtPlugin.call(plugin, method, json, callbackId); plug-in "Fs" is the class com.lt.plugin.fs.Fs.
 * Each answer comes back as window.onPluginResult(callbackId, code, data, keepCallback), and a
 * plug-in's events with the callback id "event". The consent plug-in is the one App registered.
 */
final class WebViewSetup {
    private WebViewSetup() {
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    static void configure(WebViewEx webView, PageRequest request) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new Bridge(webView), "LtPlugin");
    }

    static final class Bridge {
        private final WebViewEx webView;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Map<String, PluginHandler> plugins = new HashMap<>();

        Bridge(WebViewEx webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void call(String plugin, String method, String json, String callbackId) {
            // JavascriptInterface methods run on a background thread; posting keeps plug-in
            // creation, the plugins map and the plug-in work on the main thread, so the map needs
            // no locking.
            main.post(() -> invoke(plugin, method, json, callback(callbackId)));
        }

        private void invoke(String plugin, String method, String json, PluginCallback callback) {
            try {
                PluginHandler handler = plugins.get(plugin);
                if (handler == null) {
                    // A name with no matching class throws ClassNotFoundException, which is
                    // answered as no such plug-in call.
                    Class<?> type = Class.forName("com.lt.plugin." + plugin.toLowerCase(Locale.ROOT) + "." + plugin);
                    // The consent plug-in that App registered is reused rather than created twice,
                    // so the bridge and PluginHelper share one instance.
                    handler = type.isInstance(PluginHelper.agreement) ? PluginHelper.agreement
                            : (PluginHandler) type.getConstructor().newInstance();
                    if (handler instanceof PluginBase) {
                        ((PluginBase) handler).eventCallback = callback("event");
                    }
                    // Cached under the name the page used, so later calls reuse the same instance
                    // and event callback.
                    plugins.put(plugin, handler);
                }
                // Only public methods with exactly this signature can be called; any other name
                // throws NoSuchMethodException.
                Method m = handler.getClass().getMethod(method, JSONObject.class, PluginCall.class, PluginCallback.class);
                // A null or empty json becomes an empty object; a host context that is no
                // PluginCall throws ClassCastException, reported like an unknown call.
                m.invoke(handler, new JSONObject(json == null || json.isEmpty() ? "{}" : json),
                        (PluginCall) webView.getContext(), callback);
            } catch (InvocationTargetException e) {
                // The plug-in method itself threw; the text of its cause is sent with error code
                // 1.
                callback.onResult(1, String.valueOf(e.getCause()), false);
            } catch (ReflectiveOperationException | JSONException | ClassCastException e) {
                callback.onResult(1, "no such plug-in call: " + plugin + "." + method, false);
            }
        }

        private PluginCallback callback(String callbackId) {
            return (code, data, keepCallback) -> {
                // quote turns the id and data into JS string literals, while code and keepCallback
                // go in raw; e.g. id 7, code 0, data ok, false gives
                // onPluginResult("7",0,"ok",false). The guard skips the call when the page defines
                // no handler.
                String js = "window.onPluginResult && onPluginResult(" + JSONObject.quote(callbackId) + "," + code + ","
                        + JSONObject.quote(data) + "," + keepCallback + ")";
                // Posted because a plug-in may answer from any thread, and WebView calls must be
                // made on the main thread.
                main.post(() -> webView.evaluateJavascript(js, null));
            };
        }
    }
}

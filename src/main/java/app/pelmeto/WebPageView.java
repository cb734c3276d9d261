/*
 * Creates a WebViewEx through AppUtils, wraps it in a pull-to-refresh RefreshLayout when enabled,
 * and inserts the result at index 0 of the host container. load must run before applyPage or any
 * refresh, because it stores the PageRequest that the cache step, the refresh listener and the web
 * clients read. It sets the user agent, clears cache when the request asks, configures refresh and
 * installs a chrome client and a page client that share one WebEventHandler. The handler routes
 * navigations in place, to a new window or to the browser, drives a progress bar or loader popup,
 * and forwards events to the PageListener.
 */
package app.pelmeto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lt.app.App;
import com.lt.app.AppActivity;
import com.lt.app.AppUtils;
import com.lt.app.WebViewTracker;
import com.lt.plugin.MediaTypes;
import com.lt.plugin.PluginCall;
import com.lt.plugin.ResultCallback;
import com.lt.plugin.WebHost;

import java.util.List;

import model.PageRequest;
import model.PageState;
import model.PopupConfig;

import org.json.JSONObject;
import org.json.JSONTokener;

import refresh.RefreshLayout;

import tools.FilePicker;
import tools.LoadingPopups;
import tools.PageOptions;
import tools.RequestHelper;
import tools.WebViewTools;

import video.FullscreenVideo;

import web.UrlRequest;
import web.WebViewEx;

public class WebPageView {
    public final WebHost.Options config;
    public final View rootView;
    public final WebViewEx webView;
    public final RefreshLayout refreshLayout;
    public PageListener pageListener;
    public boolean multipleWindow = true;
    /**
     * Current indicator popup from showPopup, or null once it has been hidden.
     */
    public PopupWindow popup = null;
    public PageRequest request;
    /**
     * Non-null only while a fullscreen video is shown; dismissVideo and hideCustomView both clear
     * it.
     */
    public FullscreenVideo fullscreenVideo;
    /**
     * Set by load; the refresh listener checks it to choose between a plain reload and
     * RequestHelper.
     */
    public boolean multipleWindowEnabled;

    /**
     * Convenience path that packs the activity and container into WebHost.Options.
     */
    public WebPageView(PluginCall activity, ViewGroup container) {
        this(new WebHost.Options(activity, container));
    }
    public WebPageView(@NonNull WebHost.Options config) {
        this.config = config;
        this.webView = AppUtils.createWebView(config.activity);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View view = this.webView.getViewEx();
        if (config.activity.getResources().getBoolean(com.feihe.FeiheMob.R.bool.hide_vertical_scroll_bar)) {
            view.setVerticalScrollBarEnabled(false);
        }
        if (config.activity.getResources().getBoolean(com.feihe.FeiheMob.R.bool.hide_horizontal_scroll_bar)) {
            view.setHorizontalScrollBarEnabled(false);
        }
        // An explicit config.pullRefresh wins either way; only when it is null does feature 3
        // (default true) decide. Example: null with feature 3 on wraps the view, Boolean.FALSE
        // never does.
        if ((config.pullRefresh != null && config.pullRefresh)
                ||
                (config.pullRefresh == null
                        && (App.isFeatureEnabled(3, true))
                )
        ) {
            this.refreshLayout = new RefreshLayout(config.activity);
            this.refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.refreshLayout.addView(view);
            // rootView is what goes into the container and into holders, so callers must add this
            // rather than the web view when refresh is on.
            this.rootView = this.refreshLayout;
        } else {
            this.refreshLayout = null;
            this.rootView = view;
        }
        if (config.container != null) {
            // Index 0 places the page beneath existing children. Without a container the caller
            // must add getRootView itself.
            config.container.addView(this.rootView, 0);
        }
    }

    public void load(PageRequest request, boolean isMultipleWindow, PageOptions listener) {
        this.request = request;
        this.multipleWindowEnabled = isMultipleWindow;
        final String rawUA = App.getInstance().getUserAgent(isMultipleWindow);
        // A null user agent is treated as empty, giving an empty base agent.
        String ua = rawUA == null ? "" : rawUA;
        // keep only Latin-1 characters of the user agent
        final StringBuilder baseUa = new StringBuilder(256);
        for (int i = 0, len = ua.length(); i < len; i++) {
            final char c = ua.charAt(i);
            // Characters from 256 up are skipped, e.g. a code point of 0x4E2D is dropped while the
            // ASCII around it is kept in order.
            if (c < 256) {
                baseUa.append(c);
            }
        }
        this.webView.setUserAgent(baseUa.toString(), request.ua, request.uaExt);
        // These three steps read this.request, so the assignment above must come first.
        clearCacheIfNeeded();
        setupRefresh(listener);
        setupWebClients();
    }

    /**
     * The page's own pull-refresh switch overrides what setupRefresh chose; the URL loads with no
     * extra headers.
     */
    public void applyPage(PageState pageState) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(pageState.page.enablePullRefresh);
        }
        multipleWindow = pageState.multipleWindow;
        webView.loadUrl(pageState.url, null);
    }

    /**
     * Only the web view is destroyed; popups and fullscreen video are left to their own methods.
     */
    public void destroy() {
        webView.destroy();
    }

    /**
     * Outside an AppActivity the message is silently dropped.
     */
    public final void showToast(String message) {
        if (webView.getContext() instanceof AppActivity) {
            ((AppActivity) webView.getContext()).getNotifier()
                    .show(message);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public WebViewEx getWebView() {
        return webView;
    }

    /**
     * Returns whether a fullscreen video was actually closed, so the caller knows the event was
     * used.
     */
    public boolean dismissVideo() {
        if (fullscreenVideo != null) {
            fullscreenVideo.dismiss();
            fullscreenVideo = null;
            return true;
        }
        return false;
    }

    public final void clearCacheIfNeeded() {
        // Request flag 8 triggers WebViewTools.apply on this web view.
        if (request.hasFlag(8)) {
            WebViewTools.apply(this.webView);
        }
    }

    public final void setupRefresh(PageOptions listener) {
        if (refreshLayout == null) {
            return;
        }
        boolean enabled;
        // PageOptions decides only when it carries a pull-refresh setting; otherwise refresh is on
        // unless request flag 3 is set. Example: no options and flag 3 set disables it.
        if (listener != null && listener.hasPullRefresh) {
            enabled = listener.pullRefresh;
        } else {
            enabled = !request.hasFlag(3);
        }
        refreshLayout.setEnabled(enabled);
        refreshLayout.setOnRefreshListener(() -> {
            // Pages that AppUtils.isWebUrl rejects are not reloaded; the spinner just stops.
            if (!AppUtils.isWebUrl(webView.getUrl())) {
                refreshLayout.setRefreshing(false);
                return;
            }
            // RequestHelper runs the reload only in multiple-window mode, with flag 6, while still
            // on the request's original URL; any other page reloads directly. The spinner stops
            // right after the call, not when loading ends.
            if (multipleWindowEnabled && request.hasFlag(6) && request.url.equals(webView.getUrl())) {
                RequestHelper.execute(webView::reload, webView);
            } else {
                webView.reload();
            }
            refreshLayout.setRefreshing(false);
        });
    }

    public final void setupWebClients() {
        // A null showProgress counts as enabled.
        boolean enablePopup = config.showProgress == null || config.showProgress;
        ProgressBar progressBar = null;
        PopupWindow loaderPopup = null;
        // request.ls selects the indicator: 1 uses the configured progress bar, above 1 builds a
        // loader popup styled by that value (e.g. 3), anything else or a disabled popup gives
        // neither.
        if (request.ls == 1 && enablePopup) {
            progressBar = config.progressBar;
        } else {
            if (request.ls > 1 && enablePopup) {
                loaderPopup = LoadingPopups.createLoader(config.activity, request.ls);
            }
        }
        // One fade shared by all loads; fillAfter keeps the faded look after it ends, and
        // onPageStarted clears it.
        AlphaAnimation hideAnimation = new AlphaAnimation(1, 0);
        hideAnimation.setDuration(700);
        hideAnimation.setFillAfter(true);
        // Effectively final copies so the anonymous handler can capture them.
        ProgressBar finalProgressBar = progressBar;
        PopupWindow finalLoaderPopup = loaderPopup;
        WebEventHandler handler = new WebEventHandler() {
            @Override
            public boolean shouldOverrideUrl(@NonNull WebViewEx view, @NonNull UrlRequest event) {
                if (config.disableUrlRouting != null && config.disableUrlRouting) {
                    return false;
                } else if (!TextUtils.isEmpty(event.url) && event.url.equals(view.getUrl())) {
                    return false;
                } else {
                    String mode = PageOptions.getTarget(event.url);
                    // The browser target is tested before the redirect check, so even redirects
                    // and subframe loads matching it leave the app.
                    if ("browser".equals(mode) || request.page.opensInBrowser(event.url)) {
                        AppUtils.openUrl(config.activity, event.url, view.getUrl(), true);
                        return true;
                    }
                    // The no-network message is only a notice; routing continues. Setting 18
                    // suppresses it.
                    if (!App.getInstance().isNetworkConnected() && !request.hasSetting(18)) {
                        AppUtils.showMessage(config.activity, com.feihe.FeiheMob.R.string.e_no_net);
                    }
                    // Redirects, subframe loads and reloads always stay in this view, never
                    // opening a new window.
                    if (event.redirect || !event.mainFrame || event.reload) {
                        return false;
                    } else if ("blank".equals(mode) || request.page.opensInNewWindow(event.url)) {
                        AppUtils.openUrl(config.activity, event.url, view.getUrl(), false);
                        return true;
                    } else if ("self".equals(mode) || request.page.opensInSelf(event.url)) {
                        return false;
                    } else if (request.hasFlag(2)) {
                        AppUtils.openUrl(config.activity, event.url, view.getUrl(), false);
                        return true;
                    }
                    return false;
                }
            }

            @Override
            public void onPageStarted(@NonNull WebViewEx view, String url, Bitmap favicon) {
                if (config.activity.isFinishing()) {
                    return;
                }
                if (pageListener != null) {
                    pageListener.onPageStarted(webView, url);
                }
                // The listener hears every start, but progress UI reacts only to URLs starting
                // with "http", which includes https.
                if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                    return;
                }
                if (finalProgressBar != null) {
                    // Restarting at 8 shows a sliver at once; clearAnimation cancels a fade left
                    // from the previous page.
                    finalProgressBar.setProgress(8);
                    finalProgressBar.clearAnimation();
                    finalProgressBar.setVisibility(View.VISIBLE);
                } else if (!config.activity.isFinishing()) {
                    // The loader is shown once per load, only for web URLs and only after the web
                    // view has a width above zero.
                    if (finalLoaderPopup != null && !finalLoaderPopup.isShowing() && AppUtils.isWebUrl(url) && webView.getViewEx().getWidth() > 0) {
                        finalLoaderPopup.showAtLocation(webView.getViewEx(), Gravity.CENTER, 0, 0);
                    }
                }
            }

            @Override
            public void onProgressChanged(@NonNull WebViewEx view, int progress) {
                WebViewTracker.track(webView);
                String url = view.getUrl();
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    if (finalProgressBar != null) {
                        // Progress is floored at 8, e.g. 3 shows as 8; 100 starts the fade.
                        finalProgressBar.setProgress(Math.max(progress, 8));
                        if (progress == 100) {
                            finalProgressBar.startAnimation(hideAnimation);
                        }
                    } else if (finalLoaderPopup != null && finalLoaderPopup.isShowing() && progress > 80) {
                        finalLoaderPopup.dismiss();
                    }
                }
            }

            @Override
            public void onReceivedTitle(@NonNull WebViewEx view, String title) {
                if (pageListener != null) {
                    pageListener.onTitleChanged(view, title);
                }
                WebViewTracker.track(webView);
            }

            @Override
            public void onPageFinished(@NonNull WebViewEx view, @NonNull String url) {
                if (pageListener != null) {
                    pageListener.onPageFinished(webView, url);
                }
                WebViewTracker.track(webView);
                // Repeats the hide step here so the indicator goes away even if progress never
                // reached 100 or 80.
                if (finalProgressBar != null) {
                    finalProgressBar.startAnimation(hideAnimation);
                } else if (finalLoaderPopup != null && finalLoaderPopup.isShowing()) {
                    finalLoaderPopup.dismiss();
                }
                // Runs after the listener and the indicator updates.
                webView.afterPageFinished();
            }

            @Override
            public void showFileChooser(@Nullable ValueCallback<Uri[]> callback, @Nullable Intent intent, String[] acceptTypes) {
                // Without an activity the chooser is answered with null so the page's request
                // still completes.
                if (config.activity == null) {
                    if (callback != null) {
                        callback.onReceiveValue(null);
                    }
                    return;
                }
                int code = 0;
                if (App.isFeatureEnabled(18, true)) {
                    String types = "";
                    if (intent != null) {
                        types = intent.getType();
                    }
                    if (acceptTypes != null && acceptTypes.length > 0) {
                        // Accepted types are appended to the parse string joined by semicolons,
                        // while the intent receives them joined by commas.
                        types += String.join(";", acceptTypes);
                        if (intent != null) {
                            intent.setType(String.join(",", acceptTypes));
                        }
                    }
                    List<MediaTypes.Type> rawTypes = MediaTypes.parse(types);
                    // Bit 2 is set unless flag 18 when the types include images or include neither
                    // video nor audio; video adds 8 unless setting 1, audio adds 4 unless setting
                    // 2. Example: if MediaTypes.parse reports only Video and capture is off with
                    // no flags, code is 8 plus 1, giving 9.
                    if (((!rawTypes.contains(MediaTypes.Type.Video) && !rawTypes.contains(MediaTypes.Type.Audio)) || rawTypes.contains(MediaTypes.Type.Image)) && !request.hasFlag(18)) {
                        code = 2;
                    }
                    if (!request.hasSetting(1) && rawTypes.contains(MediaTypes.Type.Video)) {
                        code |= 8;
                    }
                    if (!request.hasSetting(2) && rawTypes.contains(MediaTypes.Type.Audio)) {
                        code |= 4;
                    }
                }
                // Bit 1 is added unless the intent asks for capture through k_is_capture_enabled
                // or request flag 19 is set; with feature 18 off it is the only bit that can be
                // set.
                if ((intent == null || !intent.getBooleanExtra("k_is_capture_enabled", false)) && !request.hasFlag(19)) {
                    code |= 1;
                }
                // A null callback is tolerated; picked URIs are otherwise passed on unchanged.
                FilePicker.pick(config.activity, code, intent, (Uri[] values) -> {
                    if (callback != null) {
                        callback.onReceiveValue(values);
                    }
                });
            }
        };
        webView.setWebChromeClient(new ChromeClient(this.webView, handler) {
            public WebChromeClient.CustomViewCallback customViewCallback = null;

            // The dismiss hook routes back through hideCustomView, so closing the video also
            // notifies the WebChromeClient callback.
            public final void showFullscreen(@NonNull View view, boolean isVertical, WebChromeClient.CustomViewCallback callback) {
                if (config.activity == null) {
                    return;
                }
                fullscreenVideo = new FullscreenVideo();
                fullscreenVideo.vertical = isVertical;
                fullscreenVideo.showVideo(config.activity.getHostFragmentManager(), view, v -> this.hideCustomView());
                customViewCallback = callback;
            }

            @Override
            public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                if (view == null) {
                    return;
                }
                // Waits 300 ms before asking the page for the video size, then treats height above
                // width as vertical, e.g. 720x1280 is vertical and 1280x720 or an unknown 0x0 is
                // not.
                new Handler(Looper.getMainLooper()).postDelayed(
                        () -> getVideoSize((Size size) -> showFullscreen(view, size.getHeight() > size.getWidth(), callback)),
                        300);
            }

            @Override
            public void hideCustomView() {
                if (fullscreenVideo != null) {
                    fullscreenVideo.dismiss();
                    fullscreenVideo = null;
                }
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                super.hideCustomView();
            }

            public final void getVideoSize(ResultCallback<Size> callback) {
                // The script returns the fullscreen video element's width and height as JSON, or
                // an empty object when no video is fullscreen.
                String js = "javascript:(function() {\n" +
                        "    var res = {};\n" +
                        "    try {\n" +
                        "        var e = document.fullscreenElement;\n" +
                        "        if (e && e.tagName && 'VIDEO' == e.tagName.toUpperCase()) {\n" +
                        "            res = {\n" +
                        "                w: e.videoWidth,\n" +
                        "                h: e.videoHeight\n" +
                        "            };\n" +
                        "        }\n" +
                        "    } catch {}\n" +
                        "    return JSON.stringify(res);\n" +
                        "})()";
                webView.evaluateJavascript(js, (String value) -> {
                    int w = 0;
                    int h = 0;
                    // Empty results, parse errors and missing keys all leave 0, so the callback
                    // always receives a size.
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            // evaluateJavascript hands back the script's string JSON-encoded, so it
                            // is decoded to the JSON text first.
                            JSONObject jsonObject = new JSONObject(new JSONTokener(value).nextValue().toString());
                            w = jsonObject.optInt("w");
                            h = jsonObject.optInt("h");
                        } catch (Exception ignored) {
                        }
                    }
                    callback.onResult(new Size(w, h));
                });
            }
        });
        webView.setWebViewClient(new PageClient(this.webView, handler) {
            @Override
            public void onMessage(@NonNull WebViewEx view, @NonNull String msg, boolean refreshPage) {
                // Messages from the page client are shown as toasts through showToast.
                WebPageView.this.showToast(msg);
            }
        });
        // Web view setup runs unless configureWebView is explicitly false.
        if (config.configureWebView == null || config.configureWebView) {
            WebViewSetup.configure(webView, request);
        }
    }

    /**
     * A null config does nothing. Visible creates a popup only when none is showing; hidden
     * dismisses and forgets the current one.
     */
    public void showPopup(PopupConfig popupConfig) {
        if (popupConfig == null) {
            return;
        }
        if (popupConfig.visible) {
            if (popup != null && popup.isShowing()) {
                return;
            }
            popup = LoadingPopups.createIndicator(config.activity, popupConfig.style, popupConfig.foregroundColor, popupConfig.backgroundColor);
            popup.showAtLocation(webView.getViewEx(), Gravity.CENTER, 0, 0);
        } else if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
            popup = null;
        }
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }
    /**
     * Does nothing when the view was built without a refresh layout.
     */
    public void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }

    /**
     * Pairs the root view, which may be the refresh layout, with the web view.
     */
    public WebHost.Holder createHolder() {
        return new WebHost.Holder(rootView, webView);
    }

    /**
     * Callbacks from the shared handler; onPageStarted fires for every URL, and onTitleChanged and
     * onPageStarted skip the progress UI checks.
     */
    public interface PageListener {
        void onTitleChanged(WebViewEx view, String title);

        void onPageFinished(WebViewEx view, String url);

        void onPageStarted(WebViewEx view, String url);
    }
}

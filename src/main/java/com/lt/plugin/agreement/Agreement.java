/*
 * Implements IAgreement: the script-facing methods read or write the stored agreement flag, show
 * the consent dialog, or open the agreement or privacy page in a bottom sheet, replying through
 * PluginHelper.sendResult with 0 for agreed and 1 for not. onAgree parks its callback in
 * pendingCallback until onAgreementChanged answers and clears it. The dialog field allows one
 * consent dialog at a time and is cleared on dismiss. The dialog's links become CallbackSpans that
 * call showAgreementPage.
 */
package com.lt.plugin.agreement;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lt.plugin.IAgreement;
import com.lt.plugin.PluginCall;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginHelper;
import com.lt.plugin.ResultCallback;

import java.util.Locale;

import m0.b_2;

import org.json.JSONObject;

public class Agreement implements IAgreement {
    /**
     * Set while the consent dialog exists; its dismiss listener resets it, which lets the next
     * showAgreementDialog call build a new one.
     */
    public Dialog dialog = null;
    /**
     * Callback saved by onAgree while consent is missing; onAgreementChanged answers it once and
     * clears it, so it never receives a second result.
     */
    public PluginCallback pendingCallback;
    /**
     * Clickable span that hands the tapped widget to a listener instead of opening a URL; with a
     * null listener a tap does nothing.
     */
    public static class CallbackSpan extends ClickableSpan {
        public interface OnSpanClickListener {
            void onSpanClicked(View v);
        }
        public OnSpanClickListener listener;
        public CallbackSpan(OnSpanClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onSpanClicked(widget);
            }
        }
    }
    /**
     * Writes the flag only when the JSON has an "agreed" key, then always reports the stored
     * state, so {} is a plain query; e.g. {"agreed":true} stores true and sends 0.
     */
    public void agreed(JSONObject obj, PluginCall call, PluginCallback callback) {
        if (obj != null && obj.has("agreed")) {
            PluginHelper.setAgreed(call, obj.optBoolean("agreed", false));
        }
        boolean agreed = PluginHelper.isAgreed(call);
        PluginHelper.sendResult(agreed ? 0 : 1, "", callback);
    }
    /**
     * The dialog only ever reports true, since refusal ends the process; if a dialog already
     * exists, this callback is never called.
     */
    public void agreement(JSONObject obj, PluginCall call, PluginCallback callback) {
        showAgreementDialog(call, result -> PluginHelper.sendResult(result ? 0 : 1, "", callback));
    }
    /**
     * Answers at once with code 0 when consent already exists; otherwise stores the callback,
     * replacing any earlier one still waiting, so only the latest caller hears from
     * onAgreementChanged.
     */
    public void onAgree(JSONObject obj, PluginCall call, PluginCallback callback) {
        if (PluginHelper.isAgreed(call)) {
            pendingCallback = null;
            PluginHelper.sendResult(0, "", callback);
        } else {
            pendingCallback = callback;
        }
    }
    /**
     * The callback is not used, so the caller gets no result; userPrivacy below does the same for
     * the privacy page.
     */
    public void userAgreement(JSONObject obj, PluginCall call, PluginCallback callback) {
        showAgreementPage(call, true);
    }
    public void userPrivacy(JSONObject obj, PluginCall call, PluginCallback callback) {
        showAgreementPage(call, false);
    }
    /**
     * Passes the new state to the callback stored by onAgree as code 0 or 1 and drops it; with
     * nothing pending the change is ignored here.
     */
    @Override
    public void onAgreementChanged(boolean agreed) {
        if (pendingCallback != null) {
            PluginHelper.sendResult(agreed ? 0 : 1, "", pendingCallback);
            pendingCallback = null;
        }
    }

    /**
     * A language starting with "zh" gives "-zh" for country CN and "-zh-tw" for any other country;
     * all other or missing languages give "". E.g. zh_HK loads agreement-zh-tw.html, en_US loads
     * agreement.html.
     */
    public final String localeSuffix(Context ctx) {
        Locale locale = ctx.getResources().getConfiguration().locale;
        if (locale == null) return "";
        String language = locale.getLanguage();
        if (TextUtils.isEmpty(language)) return "";
        if (language.startsWith("zh")) {
            if ("CN".equals(locale.getCountry())) {
                return "-zh";
            }
            return "-zh-tw";
        } else {
            return "";
        }
    }

    /**
     * The URL comes from a string resource, falling back to a locale-specific bundled asset when
     * that resource is empty; main-frame, HTTP, SSL and legacy load errors load that same asset.
     * Links stay in this WebView, while new-window requests go to an external activity.
     */
    public final void showAgreementPage(Context context, boolean isAgreement) {
        View root = View.inflate(context, R.layout.plugin_layout_agreement_web, null);
        final WebView webView = root.findViewById(R.id.webView);
        final WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        //隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);
        // 其他细节操作
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        String loadUrl;
        if (isAgreement) {
            loadUrl = context.getString(R.string.plugin_User_agreement);
            if (TextUtils.isEmpty(loadUrl)) {
                loadUrl = "file:///android_asset/agreement" + localeSuffix(context) + ".html";// 加载本地网页
            }
        } else {
            loadUrl = context.getString(R.string.plugin_User_privacy);
            if (TextUtils.isEmpty(loadUrl)) {
                loadUrl = "file:///android_asset/privacy" + localeSuffix(context) + ".html";
            }
        }
        // New-window requests get an off-screen WebView, delivered through the transport message,
        // whose client sends each URL it would load to the system with ACTION_VIEW.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                if (resultMsg != null && resultMsg.obj instanceof WebView.WebViewTransport) {
                    WebView newWebView = new WebView(view.getContext());
                    newWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            openExternal(Uri.parse(url));
                            return true;
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest request) {
                            openExternal(request.getUrl());
                            return true;
                        }

                        public final void openExternal(Uri uri) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            try {
                                intent.setData(uri);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                }
                return true;
            }
        });
        // Every link loads in this same WebView: both overloads load the URL themselves and return
        // true.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 如果页面中链接，如果希望点击链接继续在当前browser中响应
                // 而不是新开Android的系统browser中响应该链接
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl("" + request.getUrl());
                return true;
            }

            // Only main-frame failures trigger the fallback, so a broken image or script inside
            // the page leaves it in place.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    reloadFallback(view);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (request.isForMainFrame()) {
                    reloadFallback(view);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                reloadFallback(view);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                reloadFallback(view);
            }

            // Loads the same asset URL as the empty-resource case over the failed page.
            public final void reloadFallback(WebView view) {
                String u;
                if (isAgreement) {
                    u = "file:///android_asset/agreement" + localeSuffix(context) + ".html";
                } else {
                    u = "file:///android_asset/privacy" + localeSuffix(context) + ".html";
                }
                view.loadUrl(u);
            }
        });
        webView.loadUrl(loadUrl);// 加载链接

        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(root);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        root.findViewById(R.id.imageView).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * @param resultCallback  同意后回调 true {@link ResultCallback#onResult}
     */
    @Override
    public synchronized void showAgreementDialog(final Context context, ResultCallback<Boolean> resultCallback) {
        // Being synchronized, two callers cannot both pass this check; a caller turned away here
        // never has resultCallback invoked.
        if (dialog != null) {  // 不能同时弹出两个协议
            return;
        }
        View rootView = View.inflate(context, R.layout.plugin_layout_agreement, null);

        //隐私声明和用户隐私等链接
        TextView tv = rootView.findViewById(R.id.textView);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        String appName = context.getString(R.string.plugin_app_name);
        // The app name fills the first two format arguments of the hint before the string is
        // passed to b_2.ʻ in compact HTML mode.
        tv.setText(b_2.ʻ(context.getString(R.string.plugin_User_Agreement_and_Privacy_Policy_Hint, appName, appName), Html.FROM_HTML_MODE_COMPACT));
        final CharSequence text = tv.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urls = sp.getSpans(0, end , URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // clearSpans removes every copied span, styling included, so only the callback spans
            // set in the loop remain.
            style.clearSpans();// should clear old spans
            for (final URLSpan span : urls) {
                CallbackSpan callbackSpan = new CallbackSpan(v -> showAgreementPage(context, "agreement://".equals(span.getURL())));
                style.setSpan(callbackSpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(style);
        }


        dialog = new d2.f_2.e_2(context)
                .ʼ( false)
                .ʽ(false)
                .ˉ(rootView, true)
                .ˊ(dialog -> Agreement.this.dialog = null)
                .ʻ();

        // Refusing dismisses and ends the process with System.exit(0), reporting nothing; agreeing
        // stores consent before resultCallback gets true, so the flag is set when it runs.
        final View.OnClickListener clickListener = view -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (view.getId() == R.id.no) {
                System.exit(0);
            } else {
                PluginHelper.setAgreed(context, true);
                if (resultCallback != null) {
                    resultCallback.onResult(true);
                }
            }
        };
        rootView.findViewById(R.id.no).setOnClickListener(clickListener);
        rootView.findViewById(R.id.yes).setOnClickListener(clickListener);
        // In landscape the dialog width becomes 80% of the longer screen side, e.g. a 2400×1080
        // display gives 1920 px.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                int width = Math.max(dm.heightPixels, dm.widthPixels);
                params.width = (int) (width * 0.8f);
                window.setAttributes(params);
            }
        }
        dialog.show();
    }
}

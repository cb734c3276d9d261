/*
 * Main activity: it hosts one WebPageView under a TitleBar and is the PluginCall that plug-ins
 * receive. It loads the URL from its intent extra, or else the bundled start page, after offering
 * the consent dialog when consent is missing. Title bar actions and the back key act on that page.
 */
package com.lt.app;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import app.pelmeto.ActionListener;
import app.pelmeto.TitleBar;
import app.pelmeto.WebPageView;

import com.feihe.FeiheMob.R;
import com.lt.plugin.PluginCall;
import com.lt.plugin.PluginHelper;

import model.PageRequest;
import model.PageState;

import web.WebViewEx;

/**
 * The launcher: a title bar over one page. It asks for consent while there is none, and shows the
 * start page, or the URL it was opened with; home goes back to that URL, more reloads, close and
 * back past the first page end the window.
 */
public class AppActivity extends PluginCall implements ActionListener, WebPageView.PageListener {
    public static final String EXTRA_URL = "url";
    public static final String START_URL = "file:///android_asset/index.html";
    private final Notifier notifier = new Notifier();
    private WebPageView page;
    private TitleBar titleBar;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        // The first URL is kept, because the home action reloads it rather than the current page.
        url = getIntent().getStringExtra(EXTRA_URL);
        if (url == null) {
            url = START_URL;
        }
        page = new WebPageView(this, findViewById(R.id.mp_container));
        page.setPageListener(this);
        titleBar = new TitleBar(this);
        titleBar.setActionListener(this);
        // The dialog gets no result callback, and the page loads right after without waiting for
        // the user's answer.
        if (!PluginHelper.isAgreed(this) && PluginHelper.agreement != null) {
            PluginHelper.agreement.showAgreementDialog(this, null);
        }
        page.load(new PageRequest(url), true, null);
        // The first state carries the app name as title; onTitleChanged replaces it once the page
        // reports its own.
        PageState state = new PageState(url);
        state.navigationBar.title = getString(R.string.app_name);
        titleBar.applyState(state);
        page.applyPage(state);
    }

    @Override
    public WebView getWebView() {
        return page.getWebView();
    }

    public Notifier getNotifier() {
        return notifier;
    }

    @Override
    public void onAction(int action) {
        // Action 1 is home, 2 reload and 3 close; other codes are ignored.
        if (action == 1) {
            page.getWebView().loadUrl(url);
        } else if (action == 2) {
            page.getWebView().reload();
        } else if (action == 3) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // A fullscreen video is closed first, and that uses up the press.
        if (page.dismissVideo()) {
            return;
        }
        WebViewEx webView = page.getWebView();
        // The web history is walked back first; only at its start does the default handling end
        // the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the page's web view along with the activity.
        page.destroy();
        super.onDestroy();
    }

    @Override
    public void onTitleChanged(WebViewEx view, String title) {
        titleBar.setTitle(title);
    }

    /**
     * Page start and finish need no handling here.
     */
    @Override
    public void onPageFinished(WebViewEx view, String url) {
    }

    @Override
    public void onPageStarted(WebViewEx view, String url) {
    }

    /** Short messages for the user, shown as toasts. */
    public class Notifier {
        public void show(String message) {
            Toast.makeText(AppActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Tests the Agreement plugin through the app's JavaScript bridge on a newly built AppActivity. The
 * activity shows a consent dialog at start. Tapping yes stores consent through PluginHelper and
 * answers the bridge call that was waiting, which the test reads with lastResult. A null from
 * bridge marks a call left pending until a dialog answers it. The bottom-sheet pages are checked
 * through the URL their web view loaded last.
 */
package com.lt.plugin.agreement;

import static com.lt.app.AppActivityTest.bridge;
import static com.lt.app.AppActivityTest.lastResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.webkit.WebView;
import android.widget.TextView;

import com.lt.app.AppActivity;
import com.lt.plugin.PluginHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity,
     * starting with the consent dialog showing.
     */
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

    private JSONArray call(String method, String json) throws Exception {
        return bridge(activity, "Agreement", method, json);
    }

    private static void tapYes(Dialog dialog) {
        dialog.findViewById(R.id.yes).performClick();
        // Idling the main looper lets work posted by the click, such as dismissing the dialog and
        // answering, run before the test checks anything.
        ShadowLooper.idleMainLooper();
    }

    private static String sheetUrl() {
        // Reads the newest dialog's web view, so it only works after a sheet has been shown.
        return shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void agreedStoresOnlyWhenGivenAndReadsBack() throws Exception {
        // With no "agreed" key the call answers code 1 and stores nothing. Once true is passed it
        // answers 0, and a later empty call reads the stored consent back as 0.
        assertEquals(1, call("agreed", "{}").getInt(1));
        assertFalse(PluginHelper.isAgreed(activity));
        assertEquals(0, call("agreed", "{\"agreed\":true}").getInt(1));
        assertEquals(0, call("agreed", "{}").getInt(1));
    }

    @Test
    public void consentDialogShowsAtStartOnceAndYesAnswersTheAgreementJob() throws Exception {
        Dialog start = ShadowDialog.getLatestDialog();
        assertTrue(start.isShowing());
        String text = ((TextView) start.findViewById(R.id.textView)).getText().toString();
        assertTrue(text, text.startsWith("Welcome to FeiheMob.") && text.endsWith("using FeiheMob."));
        // While the start dialog is showing, "agreement" stays pending and opens no second dialog,
        // so the shown count stays 1.
        assertNull(call("agreement", "{}"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        tapYes(start);
        assertFalse(start.isShowing());
        assertTrue(PluginHelper.isAgreed(activity));

        // Even with consent stored, "agreement" shows a new dialog, and its yes answers the
        // pending call with code 0.
        assertNull(call("agreement", "{}"));
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(start, again);
        tapYes(again);
        assertEquals(0, lastResult(activity).getInt(1));
    }

    @Test
    public void onAgreeWaitsForConsentThenAnswersAtOnce() throws Exception {
        assertNull(call("onAgree", "{}"));
        tapYes(ShadowDialog.getLatestDialog());
        assertEquals(0, lastResult(activity).getInt(1));
        assertEquals(0, call("onAgree", "{}").getInt(1));
    }

    @Test
    public void userAgreementAndPrivacyShowTheirPagesInABottomSheet() throws Exception {
        assertNull(call("userAgreement", "{}"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("file:///android_asset/agreement.html", sheetUrl());
        // The image view serves as the sheet's close control.
        sheet.findViewById(R.id.imageView).performClick();
        assertFalse(sheet.isShowing());
        call("userPrivacy", "{}");
        assertEquals("file:///android_asset/privacy.html", sheetUrl());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void linksInTheConsentTextOpenTheMatchingPageInTheLocalesLanguage() {
        TextView view = ShadowDialog.getLatestDialog().findViewById(R.id.textView);
        Spanned text = (Spanned) view.getText();
        // The consent text carries two CallbackSpan links, the first for the agreement and the
        // second for privacy. Under the zh-rCN qualifier each one loads the "-zh" page.
        Agreement.CallbackSpan[] links = text.getSpans(0, text.length(), Agreement.CallbackSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(view);
        assertEquals("file:///android_asset/agreement-zh.html", sheetUrl());
        links[1].onClick(view);
        assertEquals("file:///android_asset/privacy-zh.html", sheetUrl());
    }
}

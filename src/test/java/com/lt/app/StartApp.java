package com.lt.app;

import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.feihe.FeiheMob.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The README's start command: launches AppActivity in Robolectric and prints what the page shows.
 * Robolectric's web view renders nothing, so this plays the engine's one step the title bar needs:
 * it reports the loaded document's title to the page's chrome client.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        String url = shadowOf(activity.getWebView()).getLastLoadedUrl();
        try (InputStream in = activity.getAssets().open(url.replace("file:///android_asset/", ""))) {
            Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (title.find()) {
                shadowOf(activity.getWebView()).getWebChromeClient().onReceivedTitle(activity.getWebView(), title.group(1));
            }
        }
        System.out.println("Title bar: " + ((TextView) activity.findViewById(R.id.mp_title)).getText());
        System.out.println("Page URL:  " + url);
    }
}

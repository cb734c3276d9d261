/*
 * Exercises the plugin layer without a page. HostCall is a bare PluginCall activity run by
 * Robolectric, so permission requests, their results and the stored consent flag go through a real
 * activity. The PluginHelper send helpers are checked by collecting what reaches a lambda
 * callback. MediaTypes.parse is checked on accept-style strings.
 */
package com.lt.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginCallTest {
    /**
     * The web view is null because these tests never reach a page, only the activity's permission
     * and preference handling.
     */
    public static class HostCall extends PluginCall {
        @Override
        public WebView getWebView() {
            return null;
        }
    }

    @Test
    public void permissionAnswerReachesPairCallback() {
        HostCall call = Robolectric.buildActivity(HostCall.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        // The permission is not yet held, so this first request goes to the system and its answer
        // waits for onRequestPermissionsResult.
        call.requestPermissions((granted, asked) -> answers.add(granted), perms);
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(call).getLastRequestedPermission();
        // Replays a system denial with the recorded request code, so the first callback must add
        // false.
        call.onRequestPermissionsResult(request.requestCode, perms, new int[]{PackageManager.PERMISSION_DENIED});
        Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // The permission is now granted, so the second request is expected to answer at once with
        // true and no result call, giving the list [false, true].
        call.requestPermissions((granted, asked) -> answers.add(granted), perms);
        assertEquals(List.of(false, true), answers);
    }

    @Test
    public void resultsAndConsentReachTheirReceivers() {
        HostCall call = Robolectric.buildActivity(HostCall.class).setup().get();
        List<String> page = new ArrayList<>();
        PluginCallback callback = (code, data, keep) -> page.add(code + ":" + data + ":" + keep);
        // sendList is expected to serialize the list as a JSON array and pass keep=false, while
        // callbackEvent passes keep=true through.
        PluginHelper.sendList(List.of("a", "b"), callback);
        PluginHelper.callbackEvent(0, "{}", callback, true);
        assertEquals(List.of("0:[\"a\",\"b\"]:false", "0:{}:true"), page);
        assertFalse(PluginHelper.isAgreed(call));
        PluginHelper.setAgreed(call, true);
        assertTrue(PluginHelper.isAgreed(call));
    }

    @Test
    public void mediaTypesSortMimeTypesAndEndings() {
        // Both MIME types and dotted endings count, the ending in any case, split by ';' or ','.
        // The video type and .MP4 together still give one Video entry.
        assertEquals(List.of(MediaTypes.Type.Image, MediaTypes.Type.Video), MediaTypes.parse("image/*;.MP4,video/mp4"));
        // A space after the comma is tolerated, and an ending that is not image, video or audio
        // maps to Other.
        assertEquals(List.of(MediaTypes.Type.Audio, MediaTypes.Type.Other), MediaTypes.parse("audio/*, .pdf"));
        assertTrue(MediaTypes.parse("").isEmpty());
    }
}

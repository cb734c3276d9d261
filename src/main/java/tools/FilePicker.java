/*
 * pick gathers capture intents for the requested bits, makes one of them the chooser's main entry
 * and the rest extra entries, then adds a headless PickFragment to the host. That fragment
 * launches the chooser and maps its result to URIs. It carries the chooser, the photo file, its
 * URI and the callback in plain fields, so they exist only in the instance pick created. The
 * callback gets null on cancel, when no bit is set, or when the result holds nothing.
 */
package tools;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.lt.plugin.PluginCall;
import com.lt.plugin.ResultCallback;
import com.lt.plugin.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick files for a page's file input. The code's bits choose the sources: 1 existing
 * files (the page's own chooser intent), 2 a new photo, 4 a new recording, 8 a new video. The
 * answer is the picked URIs, or null when cancelled.
 */
public class FilePicker {
    public static void pick(PluginCall activity, int code, Intent intent, ResultCallback<Uri[]> callback) {
        List<Intent> capture = new ArrayList<>();
        // The photo file and its URI are made on every call, even without bit 2, because the
        // result step checks the file's length either way.
        File photo = new File(activity.getCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
        Uri photoUri = Tools.getFileUri(activity, photo);
        if ((code & 2) != 0) {
            capture.add(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        }
        if ((code & 8) != 0) {
            capture.add(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
        }
        if ((code & 4) != 0) {
            capture.add(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION));
        }
        Intent main;
        if ((code & 1) != 0) {
            // The page's own intent is changed in place by the added category.
            main = intent != null ? intent : new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
            main.addCategory(Intent.CATEGORY_OPENABLE);
        } else if (!capture.isEmpty()) {
            // Without bit 1 the first capture intent becomes the main one. For example, code 10
            // makes the camera the main entry and video an extra entry.
            main = capture.remove(0);
        } else {
            callback.onResult(null);
            return;
        }
        Intent chooser = Intent.createChooser(main, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, capture.toArray(new Intent[0]));
        PickFragment fragment = new PickFragment();
        fragment.chooser = chooser;
        fragment.photo = photo;
        fragment.photoUri = photoUri;
        fragment.callback = callback;
        activity.getHostFragmentManager().beginTransaction().add(fragment, "file_picker").commitAllowingStateLoss();
    }

    /** Headless fragment that starts the chooser and receives its result. */
    public static class PickFragment extends Fragment {
        Intent chooser;
        File photo;
        Uri photoUri;
        ResultCallback<Uri[]> callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment recreated by the system has no chooser, so it removes itself without
            // launching anything or calling back.
            if (chooser == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            startActivityForResult(chooser, 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Uri[] result = null;
            if (resultCode == Activity.RESULT_OK) {
                ClipData clip = data == null ? null : data.getClipData();
                if (clip != null) {
                    result = new Uri[clip.getItemCount()];
                    for (int i = 0; i < result.length; i++) {
                        result[i] = clip.getItemAt(i).getUri();
                    }
                } else if (data != null && data.getData() != null) {
                    result = new Uri[]{data.getData()};
                } else if (photo.length() > 0) {
                    result = new Uri[]{photoUri};
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            callback.onResult(result);
        }
    }
}

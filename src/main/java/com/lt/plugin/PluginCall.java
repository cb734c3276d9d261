package com.lt.plugin;

import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

/**
 * The activity that hosts the page and that every plug-in job receives. Permission requests are
 * answered through the activity's own permission callback.
 */
public abstract class PluginCall extends FragmentActivity {
    private final SparseArray<PairCallback<Boolean, Boolean>> permissionCallbacks = new SparseArray<>();
    private int nextRequestCode = 1;

    public abstract WebView getWebView();

    public FragmentManager getHostFragmentManager() {
        return getFragmentManager();
    }

    /**
     * Answers true when every permission is held or granted; the second value tells whether any
     * permission had to be asked for.
     */
    public void requestPermissions(PairCallback<Boolean, Boolean> callback, String[] permissions) {
        boolean all = true;
        for (String p : permissions) {
            all &= checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
        }
        if (all) {
            callback.onResult(true, false);
            return;
        }
        int code = nextRequestCode++;
        permissionCallbacks.put(code, callback);
        requestPermissions(permissions, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PairCallback<Boolean, Boolean> callback = permissionCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        permissionCallbacks.remove(requestCode);
        boolean granted = grantResults.length == permissions.length;
        for (int r : grantResults) {
            granted &= r == PackageManager.PERMISSION_GRANTED;
        }
        callback.onResult(granted, true);
    }
}

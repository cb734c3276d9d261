package com.lt.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowInsetsController;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/** Small helpers that the plug-ins share: JSON building and parsing, files, intents, toasts. */
public final class Tools {
    private static final Gson GSON = new Gson();

    private Tools() {
    }

    /** Builds a JSON object key by key; values are wrapped as JSONObject.wrap does. */
    public static class JsonBuilder {
        private final JSONObject object = new JSONObject();

        public JsonBuilder put(String key, Object value) {
            try {
                object.put(key, value == null ? JSONObject.NULL : JSONObject.wrap(value));
            } catch (JSONException ignored) {
                // a NaN or infinite number is left out
            }
            return this;
        }

        public JSONObject build() {
            return object;
        }

        @Override
        public String toString() {
            return object.toString();
        }
    }

    public static JsonBuilder newBuilder(int size) {
        return new JsonBuilder();
    }

    public static JsonBuilder newJsonObject(int size) {
        return new JsonBuilder();
    }

    public static JsonBuilder newMap(int size) {
        return new JsonBuilder();
    }

    /** Null when the text is no JSON of that type. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, TypeToken<T> type) {
        try {
            return GSON.fromJson(json, type.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static String intsToString(int[] values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (int v : values) {
                if (sb.length() > 0) sb.append(',');
                sb.append(v);
            }
        }
        return sb.toString();
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void setStatusBarDarkFont(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        WindowInsetsController controller = decor.getWindowInsetsController();
        if (controller != null) {
            controller.setSystemBarsAppearance(dark ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        }
    }

    /** Opens the URI with ACTION_VIEW; a null URI opens the app itself. */
    public static void openUri(Context context, Uri uri) {
        Intent intent = uri == null ? createLaunchIntent(context, null) : new Intent(Intent.ACTION_VIEW, uri);
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Intent createLaunchIntent(Context context, Uri data) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null && data != null) {
            intent.setData(data);
        }
        return intent;
    }

    public static void deleteRecursive(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) return;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child, true);
            }
        }
        if (deleteSelf) {
            file.delete();
        }
    }

    /**
     * Turns a page path into a file: file:// URIs and absolute paths stand for themselves, any
     * other path is taken under the app's files folder; null for an empty path.
     */
    public static File toFile(Context context, String path) {
        if (path == null || path.isEmpty()) return null;
        if (path.startsWith("file://")) {
            return new File(Uri.parse(path).getPath());
        }
        if (path.startsWith("/")) {
            return new File(path);
        }
        return new File(context.getFilesDir(), path);
    }

    /** The path under the app's files folder, or the absolute path of a file elsewhere. */
    public static String relativePath(Context context, File file) {
        String root = context.getFilesDir().getAbsolutePath() + File.separator;
        String path = file.getAbsolutePath();
        return path.startsWith(root) ? path.substring(root.length()) : path;
    }

    /** A content URI that other apps may be granted, for files in the app's own folders. */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUri(context, file);
    }

    public static void grantUriPermission(Context context, Uri uri, Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}

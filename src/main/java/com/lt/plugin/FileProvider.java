/*
 * Serves files under the app's files and cache folders as content URIs with authority
 * <package>.files, whose first path segment picks the folder. getUri builds such URIs, and toFile
 * turns them back into files for openFile and query. Insert, delete and update do nothing.
 */
package com.lt.plugin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lends the app's files and cache folders to other apps as content://<package>.files/files/... and
 * .../cache/... URIs, which the intents that carry them grant.
 */
public class FileProvider extends ContentProvider {
    /** A content URI for a file in the files or cache folder, a file URI for any other file. */
    public static Uri getUri(Context context, File file) {
        String path = file.getAbsolutePath();
        String[] names = {"files", "cache"};
        File[] roots = {context.getFilesDir(), context.getCacheDir()};
        for (int i = 0; i < roots.length; i++) {
            // The separator is appended so that a sibling folder such as files2 does not match the
            // files folder's prefix.
            String root = roots[i].getAbsolutePath() + File.separator;
            if (path.startsWith(root)) {
                return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".files")
                        .appendPath(names[i]).appendEncodedPath(Uri.encode(path.substring(root.length()), "/")).build();
            }
        }
        // Files outside both folders get a plain file URI.
        return Uri.fromFile(file);
    }

    private File toFile(Uri uri) throws FileNotFoundException {
        // A URI with no path segments gets an empty root and is refused below.
        String root = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        File dir = "files".equals(root) ? getContext().getFilesDir() : "cache".equals(root) ? getContext().getCacheDir() : null;
        if (dir == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // getPath is decoded; dropping the root name and one character from /files/a b.txt leaves
        // /a b.txt, which File joins under the files folder.
        return new File(dir, uri.getPath().substring(root.length() + 1));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Mode strings such as "r" or "rw" become descriptor flags; an unknown root throws
        // FileNotFoundException.
        return ParcelFileDescriptor.open(toFile(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            File file = toFile(uri);
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            // Only name and size are offered, whatever projection is asked for; File.length gives
            // 0 for a missing file.
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        } catch (FileNotFoundException e) {
            // A URI of an unknown root gets no cursor.
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        // The type comes from the extension alone; an unknown or missing extension falls back to a
        // generic binary type.
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored; the provider only serves reads.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

/*
 * Maps each message the file plug-in shows to its generated string resource id, so callers name
 * messages through one class that is never instantiated.
 */
package fsplugin;

/** The string resources of the file plug-in's messages. */
public final class StringRes {
    public static final int INVALID_PATH = R.string.fs_invalid_path;
    public static final int SHARE_TITLE = R.string.fs_share_title;
    public static final int DOWNLOADS = R.string.fs_downloads;
    public static final int DOWNLOAD_DONE = R.string.fs_download_done;
    public static final int DOWNLOAD_FAILED = R.string.fs_download_failed;

    private StringRes() {
    }
}

/*
 * Turns the downloader's per-request events into three outputs: a status notification, a result
 * for the page's callback, and a success flag for an optional finish listener. Callers bind a
 * callback and a listener for each request before its events arrive. Both maps are concurrent, so
 * binding and events may come from different threads. Progress looks the callback up and keeps it,
 * while completion and failure remove both entries, so each request gets at most one final result.
 */
package fsplugin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginHelper;
import com.lt.plugin.Tools;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import downloader.DownloadListener;
import downloader.DownloadRequest;

/**
 * Hears every download that Fs queues: each request's bound caller gets its progress as
 * {"current", "total"} with the callback kept, then the path of the finished file, or the failure
 * as an error. A notification shows each download's progress and how it ended, and the finish
 * listeners hear whether it succeeded.
 */
public class DownloadRunner implements DownloadListener {
    public interface FinishListener {
        void onFinish(boolean success);
    }

    private static final String CHANNEL = "fs_download";
    private final Context context;
    private final Map<DownloadRequest, PluginCallback> callbacks = new ConcurrentHashMap<>();
    private final Map<DownloadRequest, FinishListener> finishListeners = new ConcurrentHashMap<>();
    /**
     * Set by init, and every event goes through notify, which uses it, so init must run before the
     * first download reports.
     */
    private NotificationManager notifications;

    public DownloadRunner(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Registers the downloads' notification channel. */
    public void init() {
        notifications = context.getSystemService(NotificationManager.class);
        notifications.createNotificationChannel(new NotificationChannel(CHANNEL,
                context.getString(StringRes.DOWNLOADS), NotificationManager.IMPORTANCE_LOW));
    }

    public void bindCallback(DownloadRequest request, PluginCallback callback) {
        callbacks.put(request, callback);
    }

    public void addFinishListener(DownloadRequest request, FinishListener listener) {
        finishListeners.put(request, listener);
    }

    private void notify(DownloadRequest request, int icon, String text, int percent) {
        Notification.Builder builder = new Notification.Builder(context, CHANNEL).setSmallIcon(icon)
                .setContentTitle(request.getFile().getName()).setOnlyAlertOnce(true);
        if (text != null) {
            builder.setContentText(text);
        } else {
            // When a text is given it replaces the bar, so the percent passed with it is not
            // drawn. A negative percent shows an indeterminate bar at 0.
            builder.setProgress(100, Math.max(percent, 0), percent < 0);
        }
        // The id comes from the request's identity, so each later notification for the same
        // request replaces the earlier one instead of stacking.
        notifications.notify(System.identityHashCode(request), builder.build());
    }

    @Override
    public void onProgress(DownloadRequest request, long current, long total) {
        // Example: 50 of 200 bytes gives 25. A total of 0 or less, as when the size is not known,
        // gives -1 and so an indeterminate bar.
        notify(request, android.R.drawable.stat_sys_download, null, total > 0 ? (int) (current * 100 / total) : -1);
        PluginHelper.sendResult(0, Tools.newMap(2).put("current", current).put("total", total).toString(),
                callbacks.get(request), true);
    }

    @Override
    public void onCompleted(DownloadRequest request) {
        notify(request, android.R.drawable.stat_sys_download_done, context.getString(StringRes.DOWNLOAD_DONE), 100);
        PluginHelper.sendResult(0, Tools.relativePath(context, request.getFile()), callbacks.remove(request));
        finish(request, true);
    }

    @Override
    public void onFailed(DownloadRequest request, Exception e) {
        notify(request, android.R.drawable.stat_sys_warning, context.getString(StringRes.DOWNLOAD_FAILED), 0);
        PluginHelper.sendResult(1, String.valueOf(e.getMessage()), callbacks.remove(request));
        finish(request, false);
    }

    private void finish(DownloadRequest request, boolean success) {
        FinishListener listener = finishListeners.remove(request);
        if (listener != null) {
            listener.onFinish(success);
        }
    }
}

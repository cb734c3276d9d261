/*
 * Stand-in for a download library's dispatcher: queued requests are fetched one at a time on a
 * worker thread over HttpURLConnection, into a ".part" file that becomes the target when complete.
 * Progress is reported at most once per the request's interval, plus once at the end; with
 * auto-callback every report is posted to the main thread. A target already there is completed at
 * once when the request may pass it.
 */
package downloader;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadDispatcher {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void enqueue(DownloadRequest request, DownloadListener listener) {
        worker.execute(() -> run(request, listener));
    }

    private void report(DownloadRequest request, Runnable event) {
        if (request.isAutoCallbackToUIThread()) {
            main.post(event);
        } else {
            event.run();
        }
    }

    private void run(DownloadRequest request, DownloadListener listener) {
        File file = request.getFile();
        if (request.isPassIfAlreadyCompleted() && file.isFile()) {
            report(request, () -> listener.onCompleted(request));
            return;
        }
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code);
                }
                long total = connection.getContentLengthLong();
                long current = 0;
                long lastReport = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[request.getReadBufferSize()];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        current += n;
                        long now = SystemClock.uptimeMillis();
                        if (lastReport == 0 || now - lastReport >= request.getMinIntervalMillisCallbackProcess()) {
                            lastReport = now;
                            long sofar = current;
                            report(request, () -> listener.onProgress(request, sofar, total));
                        }
                    }
                }
                if (file.exists() && !file.delete() || !part.renameTo(file)) {
                    throw new IOException("can't write " + file);
                }
                long size = current;
                report(request, () -> listener.onProgress(request, size, total < 0 ? size : total));
                report(request, () -> listener.onCompleted(request));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            part.delete();
            report(request, () -> listener.onFailed(request, e));
        }
    }
}

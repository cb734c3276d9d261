/*
 * Stand-in for a download library's request: a URL and the file it goes to, with the builder's
 * settings. The ones that this small replacement acts on are getters; one connection, no
 * preallocation and no Wi-Fi rule are how it always works, so those settings are only taken.
 */
package downloader;

import java.io.File;

public class DownloadRequest {
    private final String url;
    private final File file;
    private boolean passIfAlreadyCompleted;
    private int minIntervalMillisCallbackProcess;
    private boolean autoCallbackToUIThread;
    private int readBufferSize = 4096;

    private DownloadRequest(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public boolean isPassIfAlreadyCompleted() {
        return passIfAlreadyCompleted;
    }

    public int getMinIntervalMillisCallbackProcess() {
        return minIntervalMillisCallbackProcess;
    }

    public boolean isAutoCallbackToUIThread() {
        return autoCallbackToUIThread;
    }

    public int getReadBufferSize() {
        return readBufferSize;
    }

    public static class DownloadRequestBuilder {
        private final DownloadRequest request;

        public DownloadRequestBuilder(String url, File file) {
            request = new DownloadRequest(url, file);
        }

        /** The file keeps the given name. */
        public DownloadRequestBuilder setFilenameFromResponse(Boolean fromResponse) {
            return this;
        }

        public DownloadRequestBuilder setPassIfAlreadyCompleted(boolean pass) {
            request.passIfAlreadyCompleted = pass;
            return this;
        }

        public DownloadRequestBuilder setConnectionCount(int count) {
            return this;
        }

        public DownloadRequestBuilder setPreAllocateLength(boolean preAllocate) {
            return this;
        }

        public DownloadRequestBuilder setMinIntervalMillisCallbackProcess(int millis) {
            request.minIntervalMillisCallbackProcess = millis;
            return this;
        }

        public DownloadRequestBuilder setWifiRequired(boolean required) {
            return this;
        }

        public DownloadRequestBuilder setAutoCallbackToUIThread(boolean toUiThread) {
            request.autoCallbackToUIThread = toUiThread;
            return this;
        }

        public DownloadRequestBuilder setPriority(int priority) {
            return this;
        }

        public DownloadRequestBuilder setReadBufferSize(int size) {
            request.readBufferSize = size;
            return this;
        }

        /** Writes go straight to the file, so the buffer settings below are only taken. */
        public DownloadRequestBuilder setFlushBufferSize(int size) {
            return this;
        }

        public DownloadRequestBuilder setSyncBufferSize(int size) {
            return this;
        }

        public DownloadRequestBuilder setSyncBufferIntervalMillis(int millis) {
            return this;
        }

        public DownloadRequest build() {
            return request;
        }
    }
}

/*
 * Stand-in for a download library's listener: what happens to each queued request.
 */
package downloader;

public interface DownloadListener {
    void onProgress(DownloadRequest request, long current, long total);

    void onCompleted(DownloadRequest request);

    void onFailed(DownloadRequest request, Exception e);
}

/*
 * Shared byte counters for upload progress, plus the callback interface for success, failure and
 * progress.
 */
package app.display;

public class DownloadTracker {

   public long totalBytes=0;
    public long downloadedBytes=0;

    public interface DownloadCallback {
        void onSuccess(String questionUrl);
        void onFailure(String tip);
        void onProgress(int percentage);
    }

}

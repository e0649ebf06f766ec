/*
 * Receives download progress and outcome events from AttachmentFileHelper.
 */
package unnamed;

public interface DownloadListener {
    void onProgress(Integer progress);

    void onDownloadFinished();

    void onDownloadSuccess(String pathFile);

    void onDownloadFailed(String message);

}

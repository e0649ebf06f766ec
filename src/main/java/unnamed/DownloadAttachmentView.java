/*
 * Attachment screen operations that DownloadAttachmentPresenter calls to show, download, save and
 * open attachment files.
 */
package unnamed;

import com.albetia.mailhub.data.entity.EmailAttachmentFile;
import com.albetia.mailhub.ui.base.ActivityContextProvider;

public interface DownloadAttachmentView extends ActivityContextProvider {
    void showAttachment(EmailAttachmentFile file);

    void showDownloadProgress(Integer progress);

    void showSaveResult(boolean isSuccess, String path);

    void showErrorMessage(String message);

    void showDownloadError(String message);

    void openFile(String pathFile);

    void showProgressDialog();

    void hideProgressDialog();
}

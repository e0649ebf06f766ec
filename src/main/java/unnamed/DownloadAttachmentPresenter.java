/*
 * Drives the attachment screen. It opens an attachment that is already on disk, otherwise
 * downloads it through AttachmentFileHelper, and saves files to a chosen folder. The constructor
 * registers this presenter as the helper's listener, so download events pass from the helper
 * through these callbacks to the view. Each successful save records the new path in the attachment
 * repository under the attachment key, which is the first place getExistingFilePath looks.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.albetia.mailhub.MailHubApp;
import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.entity.EmailAttachmentFile;
import com.albetia.mailhub.ui.base.BasePresenter;

import java.io.File;

public class DownloadAttachmentPresenter extends BasePresenter<DownloadAttachmentView> implements DownloadListener {

    private AttachmentFileHelper downloadHelper;

    public DownloadAttachmentPresenter(AttachmentFileHelper downloadAttachmentHelper) {
        downloadHelper = downloadAttachmentHelper;
        downloadHelper.setListener(this);
    }


    /**
     * Shows the attachment from the CURR_ATTACH_FILE extra and returns the email from
     * SELECTED_EMAIL. A view must be attached.
     */
    public Email parseIntent(Intent intent) {
        EmailAttachmentFile attachmentFile = intent.getParcelableExtra("CURR_ATTACH_FILE");
        Email email = intent.getParcelableExtra("SELECTED_EMAIL");
        getView().showAttachment(attachmentFile);
        return email;
    }

    /**
     * The target is the default save directory joined with the attachment's base name. The view is
     * told the result whether the move succeeds or fails.
     */
    public void saveAttachmentToDefaultDir(String fromDir, EmailAttachmentFile attachmentFile) {
        String toDir = FileUtil.buildPath(FileUtil.getDefaultSaveDir(), attachmentFileName(attachmentFile));

        boolean isSuccess = downloadHelper.moveFile(fromDir, toDir);
        if(isSuccess) {
            MailHubApp.getInstance().getAttachmentRepository().savePath(FileUtil.getAttachmentKey(attachmentFile), toDir);
        }

        getView().showSaveResult(isSuccess, toDir);
    }

    /**
     * toDir is a folder, and the attachment's base name is appended to it before the move.
     */
    public void saveAttachmentToDir(String filePath, String toDir, EmailAttachmentFile attachmentFile) {
        toDir = FileUtil.buildPath(toDir, attachmentFileName(attachmentFile));
        boolean isSuccess = downloadHelper.moveFile(filePath, toDir);
        if(isSuccess) {
            MailHubApp.getInstance().getAttachmentRepository().savePath(FileUtil.getAttachmentKey(attachmentFile), toDir);
        }
        getView().showSaveResult(isSuccess, toDir);
    }

    /**
     * Same flow as saveAttachmentToDir, except that the file is written through the DocumentFile
     * resolved for the target path.
     */
    public void saveAttachmentToDocument(String fromDir, String toDir, EmailAttachmentFile attachmentFile) {
        toDir = FileUtil.buildPath(toDir, attachmentFileName(attachmentFile));
        boolean isSuccess = downloadHelper.moveFileToDocument(fromDir, toDir);
        if(isSuccess) {
            MailHubApp.getInstance().getAttachmentRepository().savePath(FileUtil.getAttachmentKey(attachmentFile), toDir);
        }

        getView().showSaveResult(isSuccess, toDir);
    }

    /**
     * Keeps only the last path segment of the name, so docs/report.pdf becomes report.pdf and the
     * file lands directly in the chosen folder. A null name stays null.
     */
    private static String attachmentFileName(EmailAttachmentFile attachmentFile) {
        String name = attachmentFile.getName();
        if (name == null) return null;
        return new File(name).getName();
    }

    /**
     * An existing local copy is opened at once. Otherwise a download starts only while the device
     * is connected, and a no-internet message is shown when it is not. Exceptions, such as one
     * from a detached view, are logged and swallowed.
     */
    public void checkAndDownloadAttachment(Email email, EmailAttachmentFile file) {
        try {
            String path = downloadHelper.getExistingFilePath(file);
            File f = new File(path);
            AppLog2.debug("DownloadAttachmentPresenter", "path_attach_files: " + path + "|" + f.exists());
            if (!TextUtils.isEmpty(path)) {
                getView().openFile(path);
            } else if (NetworkUtil.isConnected(getView().getViewContext())) {
                downloadHelper.startDownload(email, file, FileUtil.getDownloadDir());
                getView().showProgressDialog();
            } else {
                getView().showErrorMessage(getString(R.string.mailhub_no_internet_msg));
            }
        } catch (Exception e) {
            AppLog2.debug("DownloadAttachmentPresenter", "checkForDownloadAttachFiles error: " + e.getMessage());
        }
    }

    @Override
    public void onDownloadFailed(String message) {
        if (getView() != null) {
            getView().showDownloadError(getString(R.string.cmm_download_file_error));
        }
    }

    @Override
    public void onDownloadFinished() {
        if (getView() != null) getView().hideProgressDialog();
    }

    @Override
    public void onDownloadSuccess(String pathFile) {
        if (getView() != null) getView().openFile(pathFile);
    }

    @Override
    public void onProgress(Integer progress) {
        if (getView() != null) getView().showDownloadProgress(progress);
    }

    public boolean isDownloading() {
        return downloadHelper.isDownloading();
    }

    public void cancelDownload() {
        downloadHelper.cancelDownload();
    }
}

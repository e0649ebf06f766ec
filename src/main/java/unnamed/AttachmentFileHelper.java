/*
 * Moves or copies attachment files and starts attachment downloads, reporting download events to
 * one DownloadListener. moveFile tries a rename, then a channel copy, then a 1 KB buffered stream
 * copy, and stops at the first that succeeds. moveFileToDocument writes through a DocumentFile's
 * content URI instead. getExistingFilePath looks up a stored path in the attachment repository,
 * and a successful download stores its path there. The downloading flag is shared by
 * startDownload, its callbacks and cancelDownload, and setListener must be called before a
 * download for its events to be delivered.
 */
package unnamed;

import android.support.v4.provider.DocumentFile;

import com.albetia.mailhub.BaseApplication;
import com.albetia.mailhub.MailHubApp;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.entity.EmailAttachmentFile;
import com.albetia.mailhub.ui.main.DraftSyncManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class AttachmentFileHelper {
    public final String TAG = "DownloadAttachmentHelper";
    /**
     * True from startDownload until the download succeeds, fails or is cancelled; onFinished
     * leaves it unchanged.
     */
    private boolean downloading;
    private DownloadListener listener;
    /**
     * Taken from the application instance at construction, so MailHubApp must be initialised
     * before this helper is created.
     */
    private AttachmentRepository repository;

    public AttachmentFileHelper() {
        repository = MailHubApp.getInstance().getAttachmentRepository();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true for equal paths without touching the disk, and false when either path is null.
     * Only the rename removes the file at the source path; when a copy step succeeds instead, the
     * source file remains where it was.
     */
    public boolean moveFile(String from, String to) {
        if (from == null || to == null) return false;

        if (from.equals(to)) return true;

        AppLog2.debug(TAG, "move from:" + from);
        AppLog2.debug(TAG, "move to:" + to);

        File fromFile = new File(from);
        File toFile = new File(to);
        boolean isSuccess = fromFile.renameTo(toFile);

        AppLog2.debug(TAG, "moveFileToOtherFolder fast2: " + isSuccess);

        // A rename can fail, for instance across mount points, so the bytes are copied instead.
        if (!isSuccess) {
            isSuccess = copyFile(fromFile, toFile);
        }

        // This step also creates the target's missing parent directories before copying through
        // streams.
        if (!isSuccess) {
            isSuccess = copyFileByBuffer(fromFile, toFile);
        }
        return isSuccess;
    }

    /**
     * from must be non-null. The result is true only when FileUtil resolves a DocumentFile for the
     * target path; the rename is tried first, and if it fails the bytes are written to that
     * document's URI.
     */
    public boolean moveFileToDocument(String from, String to) {
        if (from.equals(to)) return true;

        AppLog2.debug(TAG, "move from:" + from);
        AppLog2.debug(TAG, "move to:" + to);

        File fromFile = new File(from);
        File toFile = new File(to);
        DocumentFile filelUri = FileUtil.getDocumentUri(BaseApplication.getInstance(), to);
        boolean moveSuccess = fromFile.renameTo(toFile);
        if (filelUri == null) {
            moveSuccess = false;
        } else if (!moveSuccess) {
            moveSuccess = copyFileToUri(fromFile, toFile, filelUri);
        }
        return moveSuccess;
    }

    /**
     * Copies the whole file with FileChannel.transferTo, from position 0 to the source size. Any
     * exception, such as a missing source or an unwritable target, logs the elapsed time and
     * yields false.
     */
    public boolean copyFile(File fromFile, File toFile) {
        long start;
        FileInputStream fs;
        FileOutputStream fo;
        FileChannel fi;
        FileChannel foc;
        start = System.currentTimeMillis();

        try {
            fs = new FileInputStream(fromFile);
            fo = new FileOutputStream(toFile);
            fi = fs.getChannel();
            foc = fo.getChannel();
            fi.transferTo(0, fi.size(), foc);
            fs.close();
            fo.close();
            AppLog2.debug(TAG, "copy_delay_Success: " + (System.currentTimeMillis() - start));
            return true;
        } catch (Exception e) {
            AppLog2.debug(TAG, "copy_file: " + e.getMessage());
            AppLog2.debug(TAG, "copy_delay: " + (System.currentTimeMillis() - start));
        }
        return false;
    }

    /**
     * Creates missing parent directories, then copies 1024 bytes at a time until read returns -1.
     * Any exception is logged and yields false.
     */
    public boolean copyFileByBuffer(File mFileSource, File mFileTarget) {
        try {
            File parent = mFileTarget.getParentFile();
            if (!parent.exists()) parent.mkdirs();

            InputStream in = new FileInputStream(mFileSource.getAbsolutePath());
            OutputStream out = new FileOutputStream(mFileTarget.getAbsolutePath());
            byte[] buffer = new byte[1024];
            int length;

            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            AppLog2.error(TAG, "moveFileSlower: " + e.getMessage());
        } catch (Exception e) {
            AppLog2.error(TAG, "moveFileSlower: " + e.getMessage());
        }
        return false;
    }

    /**
     * Streams the source into the DocumentFile's URI, opened in "w" mode through the application's
     * ContentResolver. Any exception is logged with the elapsed time and yields false.
     */
    public boolean copyFileToUri(File mFileSource, File mFileTarget, DocumentFile target) {
        long start = System.currentTimeMillis();
        try {
            InputStream in = new FileInputStream(mFileSource);
            OutputStream out = BaseApplication.getInstance().getContentResolver().openOutputStream(target.getUri(), "w");
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            AppLog2.debug(TAG, "copy_file: " + e.getMessage());
            AppLog2.debug(TAG, "copy_delay: " + (System.currentTimeMillis() - start));
        }
        return false;
    }

    /**
     * Returns the first file that exists of two candidates: the repository path stored under the
     * attachment key, then the attachment's own pathDownloaded. Returns an empty string when
     * neither exists, and callers take that as a sign that a download is needed.
     */
    public String getExistingFilePath(EmailAttachmentFile attachment) {
        String attaPath = repository.getPath(FileUtil.getAttachmentKey(attachment));
        if (!StringUtils.isEmpty(attaPath)) {
            if (new File(attaPath).exists()) {
                return attaPath;
            }
        }

        attaPath = attachment.getPathDownloaded();

        if (!StringUtils.isEmpty(attaPath)) {
            if (new File(attaPath).exists()) {
                return attaPath;
            }
        }

        return "";
    }

    /**
     * Sets the downloading flag and hands the request to DraftSyncManager. Each callback below is
     * forwarded to the listener when one is set.
     */
    public void startDownload(Email email, EmailAttachmentFile file, String outPath) {
        downloading = true;

        DraftSyncManager.downloadAttachment(email, file, new ProgressCallback<EmailAttachmentFile>() {
            @Override
            public void onProgress(Integer progress) {
                if (listener != null) listener.onProgress(progress);
            }

            @Override
            public void onFinished() {
                if (listener != null) listener.onDownloadFinished();
            }

            @Override
            public void onSuccess(Object result) {
                downloading = false;
                if (listener != null) {
                    String pathDownloaded = ((EmailAttachmentFile) result).getPathDownloaded();
                    listener.onDownloadSuccess(pathDownloaded);

                    String url = FileUtil.getAttachmentKey(file);
                    MailHubApp.getInstance().getAttachmentRepository().savePath(url, pathDownloaded);
                }
            }

            @Override
            public void onFailure(String message) {
                downloading = false;
                if (listener != null) listener.onDownloadFailed(message);
            }
        });
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * The flag is cleared before pending requests are dropped, so isDownloading returns false at
     * once.
     */
    public void cancelDownload() {
        downloading = false;
        DraftSyncManager.cancelPendingRequests();
    }
}

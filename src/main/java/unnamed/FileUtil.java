package unnamed;

import android.content.Context;
import android.os.Environment;
import android.support.v4.provider.DocumentFile;

import com.albetia.mailhub.BaseApplication;
import com.albetia.mailhub.data.entity.EmailAttachmentFile;
import com.albetia.mailhub.data.entity.MediaObj;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Files and paths of downloaded attachments.
 */
public class FileUtil {
    /**
     * The text of an asset file, read as UTF-8.
     */
    public static String readFile(Context context, String assetName) throws IOException {
        try (InputStream input = context.getAssets().open(assetName)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            return output.toString("UTF-8");
        }
    }

    /**
     * The app's own folder on the device storage.
     */
    public static String getAppDirectoryPath() {
        File dir = BaseApplication.getInstance().getExternalFilesDir(null);
        if (dir == null) {
            dir = BaseApplication.getInstance().getFilesDir();
        }
        return dir.getPath();
    }

    /**
     * A size for people: 512 B, 1.5 KB, 2.3 MB.
     */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(java.util.Locale.US, "%.1f %s", size, units[unit]);
    }

    public static String buildPath(String dir, String name) {
        return new File(dir, name).getPath();
    }

    /**
     * Where attachments are downloaded to; created when missing.
     */
    public static String getDownloadDir() {
        File dir = BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(BaseApplication.getInstance().getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * Where a downloaded attachment is saved for the user: the device's Download folder.
     */
    public static String getDefaultSaveDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MailHub");
        dir.mkdirs();
        return dir.getPath();
    }

    private static boolean hasExtension(String name, String... extensions) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase(java.util.Locale.US);
        for (String extension : extensions) {
            if (lower.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImage(String name) {
        return hasExtension(name, "jpg", "jpeg", "png", "gif", "bmp", "webp");
    }

    public static boolean isVideo(String name) {
        return hasExtension(name, "mp4", "3gp", "mkv", "webm", "avi", "mov");
    }

    public static boolean isDocument(String name) {
        return hasExtension(name, "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "odt");
    }

    public static String getFileName(EmailAttachmentFile attachment) {
        return attachment.getName();
    }

    /**
     * Names one attachment of one mail.
     */
    public static String getAttachmentKey(EmailAttachmentFile attachment) {
        return attachment.id + "/" + attachment.getName();
    }

    public static DocumentFile getDocumentUri(Context context, String path) {
        return DocumentFile.fromFile(new File(path));
    }

    public static long megabytesToBytes(int megabytes) {
        return megabytes * 1024L * 1024L;
    }

    /**
     * Total size of picked files or media.
     */
    public static long getTotalSize(List<?> items) {
        long total = 0;
        for (Object item : items) {
            total += item instanceof MediaObj ? ((MediaObj) item).getSize() : ((File) item).length();
        }
        return total;
    }

    public static String formatSize(List<?> items) {
        return formatFileSize(getTotalSize(items));
    }

    /**
     * The removable storage roots; the first is "" when there is none.
     */
    public static String[] getStoragePaths(Context context) {
        return new String[]{StorageUtils.getSecondaryStoragePath(context)};
    }

    /**
     * Whether a storage tree id (such as "1A2B-3C4D:") names removable storage rather than the
     * device's own ("primary:").
     */
    public static boolean isSdCardId(String id) {
        return id != null && !id.startsWith("primary");
    }
}

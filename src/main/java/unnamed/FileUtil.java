package unnamed;

import android.content.Context;
import android.os.Environment;
import android.support.v4.provider.DocumentFile;

import com.albetia.mailhub.BaseApplication;
import com.albetia.mailhub.data.entity.EmailAttachmentFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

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
}

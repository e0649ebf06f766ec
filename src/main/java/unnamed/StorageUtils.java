package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Where removable storage is mounted.
 */
public class StorageUtils {
    /**
     * The root of the removable SD card, or "" when there is none. Android lists an app folder on
     * each storage volume; every one after the first is on removable storage.
     */
    public static String getSecondaryStoragePath(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getPath();
                int appPart = path.indexOf("/Android/");
                return appPart > 0 ? path.substring(0, appPart) : path;
            }
        }
        return "";
    }
}

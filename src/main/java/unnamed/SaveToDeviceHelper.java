/*
 * Walks device storage folders for a save-location picker and reports each listing to a
 * DirectoryListener. loadRoots lists the storage roots and must run first, because it sets the
 * roots that getCurrentPath and navigateUp compare against. openFolder then descends into a
 * folder, and navigateUp climbs back until a root is reached. One folders list is reused: each
 * load clears and refills it and passes that same instance to the listener.
 */
package unnamed;

import android.os.Environment;
import android.text.TextUtils;

import com.albetia.mailhub.BaseApplication;
import com.albetia.mailhub.ui.compose.DirectoryListener;
import com.albetia.mailhub.ui.compose.FileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SaveToDeviceHelper {
    public final String TAG = "SaveToDeviceHelper";
    private ArrayList<FileEntry> folders;
    private boolean atRoot;
    /**
     * Whether the current folder was reached from the secondary storage root.
     */
    private boolean external;
    private File externalStorage;
    private File secondaryStorage;

    private File currentDir;
    private DirectoryListener listener;

    public void setListener(DirectoryListener listener) {
        this.listener = listener;
    }

    public SaveToDeviceHelper() {
        folders = new ArrayList<>();
    }

    public String getCurrentPath() {
        if (atRoot) {
            // At the root, the path reported is the parent of the primary external storage
            // directory.
            return externalStorage.getParentFile().getAbsolutePath();
        }
        return currentDir.getAbsolutePath();
    }

    public boolean isExternal() {
        return external;
    }

    public void loadRoots() {
        atRoot = true;
        externalStorage = Environment.getExternalStorageDirectory();
        // The SECONDARY_STORAGE environment variable is read first, and a non-empty path from
        // StorageUtils replaces it.
        if (System.getenv("SECONDARY_STORAGE") != null) {
            secondaryStorage = new File(System.getenv("SECONDARY_STORAGE"));
        }
        String stroge = StorageUtils.getSecondaryStoragePath(BaseApplication.getInstance());
        if (!TextUtils.isEmpty(stroge)) {
            secondaryStorage = new File(stroge);
        }
        folders.clear();
        // The secondary root is listed first and flagged external. A root that does not exist is
        // left out.
        if (secondaryStorage != null && secondaryStorage.exists()) {
            FileEntry file = new FileEntry(secondaryStorage);
            file.external = true; //external drive
            folders.add(file);
        }
        if (externalStorage.exists()) {
            folders.add(new FileEntry(externalStorage));
        }
        if (listener != null) {
            listener.onDirectoryLoaded(folders, "/");
        }
    }

    public void openFolder(FileEntry file) {
        atRoot = false;

        external = file.external;
        currentDir = new File(file.getPath());
        listFolders(currentDir, external);
    }

    public void navigateUp() {
        // Going up from either root returns to the root listing instead of climbing above it.
        if (currentDir.equals(externalStorage) || currentDir.equals(secondaryStorage)) {
            loadRoots();
        } else {
            currentDir = currentDir.getParentFile();
            listFolders(currentDir, external);
        }
    }

    private void listFolders(File folder, boolean external) {
        folders.clear();
        // listFiles returns null for an unreadable folder, which gives an empty listing. Only
        // directories are kept, and each inherits the external flag.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    FileEntry fItem = new FileEntry(file);
                    fItem.external = external;
                    folders.add(fItem);
                }
            }
        }

        if (listener != null) {
            Collections.sort(folders);
            listener.onDirectoryLoaded(folders, folder.getAbsolutePath());
        }
    }

    public boolean isAtRoot() {
        return atRoot;
    }


}

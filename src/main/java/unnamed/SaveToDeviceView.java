/*
 * Folder picker screen that shows a folder listing and the current path, and can clear its
 * folders.
 */
package unnamed;

import com.albetia.mailhub.ui.base.ActivityContextProvider;
import com.albetia.mailhub.ui.compose.FileEntry;

import java.util.ArrayList;

public interface SaveToDeviceView extends ActivityContextProvider {
    void showFolders(ArrayList<FileEntry> folders);

    void showCurrentPath(String path);


    void clearFolders();
}

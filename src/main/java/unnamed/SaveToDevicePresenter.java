/*
 * Forwards folder navigation to SaveToDeviceHelper and, as its listener, pushes each loaded
 * listing and path to the view. Each helper call reports back through onDirectoryLoaded before it
 * returns.
 */
package unnamed;

import com.albetia.mailhub.ui.base.BasePresenter;
import com.albetia.mailhub.ui.compose.DirectoryListener;
import com.albetia.mailhub.ui.compose.FileEntry;

import java.util.ArrayList;

public class SaveToDevicePresenter extends BasePresenter<SaveToDeviceView> implements DirectoryListener {
    private SaveToDeviceHelper saveHelper;

    public SaveToDevicePresenter(SaveToDeviceHelper saveHelper) {
        this.saveHelper = saveHelper;
        this.saveHelper.setListener(this);
    }

    @Override
    public void onDirectoryLoaded(ArrayList<FileEntry> folders, String currentPath) {
        // The view's folders are cleared only when the helper is at the root listing; deeper
        // listings are shown without clearing first.
        if (saveHelper.isAtRoot()) getView().clearFolders();

        getView().showFolders(folders);
        getView().showCurrentPath(currentPath);
    }

    public void openFolder(FileEntry folder) {
        saveHelper.openFolder(folder);
    }

    public boolean isAtRoot() {
        return saveHelper.isAtRoot();
    }

    public String getCurrentPath() {
        return saveHelper.getCurrentPath();
    }

    public boolean isExternal() {
        return saveHelper.isExternal();
    }

    public void navigateUp() {
        saveHelper.navigateUp();
    }

    public void loadRoots() {
        saveHelper.loadRoots();
    }
}

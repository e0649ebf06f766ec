/*
 * A file browser that lets the user walk directories through FileBrowser and pick files while
 * their summed size stays within the attachment limit. The picks are returned as an ArrayList of
 * File under "files_select" with RESULT_OK. FileBrowser calls onDirectoryLoaded with each
 * directory's entries and a title. Each new entry is re-marked from selectedFiles, so picks
 * survive moving between folders. Back moves up a level unless fileBrowser.isAtRoot() is true, in
 * which case the default back runs.
 */
package com.albetia.mailhub.ui.compose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.albetia.mailhub.R;
import com.albetia.mailhub.ui.base.BaseActivity;
import com.albetia.mailhub.ui.compose.adapter.FilesManagerAdapter;
import com.albetia.mailhub.ui.compose.customview.EmptyRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdUtils;
import unnamed.FadeScaleAnimations;
import unnamed.FileUtil;
import unnamed.StringUtils;
import unnamed.ToastHelper;

public class FilesMangerActivity extends BaseActivity
        implements FilesManagerAdapter.OnFileSelectListener,
        DirectoryListener {

    @BindView(R.id.mToolbar)
    Toolbar mToolbar;

    @BindView(R.id.rvFiles)
    EmptyRecyclerView rvFiles;

    @BindView(R.id.viewBannerAds)
    FrameLayout viewBannerAds;

    @BindView(R.id.viewLargeNativeAds)
    FrameLayout viewLargeNativeAds;

    @BindView(R.id.tvQuantitySelect)
    TextView tvQuantitySelect;

    @BindView(R.id.tvAllSizeSelect)
    TextView tvAllSizeSelect;

    @BindView(R.id.lnlInfoFilesSelect)
    View lnlInfoFilesSelect;

    @BindView(R.id.viewEmpty)
    View viewEmpty;

    private LinearLayoutManager layoutManager;
    /**
     * Backs the adapter; the same instance is passed to FilesManagerAdapter and is refilled in
     * place.
     */
    private ArrayList<FileEntry> fileItems;
    private FilesManagerAdapter adapter;
    /**
     * Keyed by File equality, because the FileEntry objects are rebuilt for each directory
     * listing.
     */
    private ArrayList<File> selectedFiles = new ArrayList<>();
    private FileBrowser fileBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files_manager);
        ButterKnife.bind(this);
        setupToolbar(mToolbar);
        // The folder icon marks the root level; opening a folder switches to a back arrow, and
        // resetToRoot switches it back.
        mToolbar.setNavigationIcon(R.drawable.ic_folder);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        initRecyclerView();

        fileBrowser = new FileBrowser();
        fileBrowser.setListener(this);
        // Runs after the listener is set, so the first directory callback reaches this activity.
        startBrowsing();
        loadBannerAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_confirm) {
            // Checks the current total with nothing added; when over the limit a toast has been
            // shown and the screen stays open.
            if (isSelectionLimitReached(0)) {
                return true;
            }

            Intent result = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("files_select", selectedFiles);
            result.putExtras(bundle);
            setResult(RESULT_OK, result);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFileSelected(FileEntry item) {
        // A tap on a directory only navigates; selection applies to files alone.
        if (item.isDirectory()) {
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            openFolder(item);
        } else {
            if (!item.isSelected()) {
                // File.length() gives the size in bytes (0 when the file is missing). For example,
                // 4,000,000 already picked plus a 2,000,000 file checks 6,000,000 against the
                // limit.
                if (isSelectionLimitReached(new File(item.getPath()).length())) {
                    return;
                }
                item.setSelected(true);
                selectedFiles.add(new File(item.getPath()));
            } else {
                item.setSelected(false);
                // A new File with the same path equals the stored one, so remove finds it.
                selectedFiles.remove(new File(item.getPath()));
            }
            adapter.notifyDataSetChanged();
            updateSelectionInfo();
        }
    }

    public void refreshFileList(ArrayList<FileEntry> itemList) {
        fileItems.clear();
        for (FileEntry item : itemList) {
            // Marks an entry as selected when its path is already in selectedFiles.
            item.setSelected(selectedFiles.contains(new File(item.getPath())));
            fileItems.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void loadBannerAds() {
        if (isNetworkReady()) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdUtils.loadBanner(FilesMangerActivity.this, viewBannerAds);
                }
            });
        }
    }

    public void openFolder(FileEntry item) {
        fileBrowser.openDirectory(item);
    }

    /**
     * Returns true, after showing a toast with the limit label, when the summed size of the
     * already selected files and the one being added exceeds the attachment limit.
     */
    private boolean isSelectionLimitReached(long adding) {
        // The raw List cast lets the File list go to the same FileUtil.getTotalSize used for media
        // lists.
        long totalSelectedFilesSize = FileUtil.getTotalSize((List) selectedFiles) + adding;

        if (!AttachmentSizeLimit.isWithinSizeLimit(totalSelectedFilesSize)) {
            ToastHelper.showToast(StringUtils.join(this.getString(R.string.error_exceeded_file_size) + " " + AttachmentSizeLimit.getSizeLimitLabel()));
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.setListener(null);
    }

    @Override
    public void onBackPressed() {
        // hasParentDirectory returns fileBrowser.isAtRoot(), so at the root the default back runs,
        // and anywhere else the browser moves up one level.
        if (hasParentDirectory()) {
            super.onBackPressed();
        } else {
            navigateUp();
        }
    }

    public boolean hasParentDirectory() {
        return fileBrowser.isAtRoot();
    }

    public void navigateUp() {
        fileBrowser.navigateUp();
    }

    public void resetToRoot() {
        mToolbar.setNavigationIcon(R.drawable.ic_folder);
        // Sets the root title "/", though onDirectoryLoaded then replaces it with the directory
        // title it receives.
        getSupportActionBar().setTitle("/");
    }

    public void startBrowsing() {
        fileBrowser.loadRoots();
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        fileItems = new ArrayList<>();
        adapter = new FilesManagerAdapter(this, fileItems);
        adapter.setListener(this);
        // EmptyRecyclerView is given viewEmpty to use when the adapter has no items.
        rvFiles.setEmptyView(viewEmpty);
        rvFiles.setLayoutManager(layoutManager);
        rvFiles.setAdapter(adapter);
    }

    private void updateSelectionInfo() {
        if (!selectedFiles.isEmpty()) {
            // The animation runs only when the bar goes from hidden to shown, not on every later
            // toggle.
            if (lnlInfoFilesSelect.getVisibility() != View.VISIBLE) {
                lnlInfoFilesSelect.setVisibility(View.VISIBLE);
                FadeScaleAnimations.animateVisibility(lnlInfoFilesSelect, true);
            }
        } else {
            lnlInfoFilesSelect.setVisibility(View.GONE);
        }
        tvQuantitySelect.setText(getString(R.string.label_select_quantity) + " " + selectedFiles.size() + ", ");
        // The raw List cast lets the File list go to the same formatter used for media lists.
        tvAllSizeSelect.setText(FileUtil.formatSize((List) selectedFiles));
    }

    @Override
    public void onDirectoryLoaded(ArrayList<FileEntry> items, String dir) {
        // The icon and title are reset first, and setToolbarTitle then applies dir, so the
        // received title is the one shown.
        if (fileBrowser.isAtRoot()) {
            resetToRoot();
        }
        refreshFileList(items);
        setToolbarTitle(dir);
    }
}

/*
 * Lets the user browse device folders and pick one, then returns the chosen path and an
 * external-storage flag as the activity result. SaveToDevicePresenter, built over
 * SaveToDeviceHelper, drives browsing through loadRoots, openFolder and navigateUp. It calls back
 * into this view through showFolders, showCurrentPath and clearFolders, which update the shared
 * list and the toolbar. The activity also asks for write-storage permission. On Lollipop and
 * later, when an SD card is readable, it asks at most once per instance for a document-tree grant
 * and stores the URI under SD_CARD_URI.
 */
package com.albetia.mailhub.ui.detail.attachment.save_to_device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.albetia.mailhub.R;
import com.albetia.mailhub.ui.base.BaseActivity;
import com.albetia.mailhub.ui.compose.customview.EmptyRecyclerView;
import com.albetia.mailhub.ui.detail.attachment.file_manager.view.adapter.FilesManagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import unnamed.AdUtils;
import com.albetia.mailhub.ui.compose.FileEntry;
import unnamed.FileUtil;
import unnamed.PreferenceUtils;
import unnamed.SaveToDeviceHelper;
import unnamed.SaveToDevicePresenter;
import unnamed.SaveToDeviceView;
import unnamed.ToastHelper;

public class SaveToDeviceActivity extends BaseActivity implements SaveToDeviceView, FilesManagerAdapter.OnFileClickListener, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.viewEmpty) View viewEmpty;
    @BindView(R.id.rvFiles) EmptyRecyclerView rvFiles;
    @BindView(R.id.viewBannerAds)
    FrameLayout viewBannerAds;

    /**
     * Opened in onCreate from prefsName. Holds the stored SD card tree URI.
     */
    public SharedPreferences preferences;

    /**
     * Used as the SharedPreferences file name.
     */
    public static String prefsName = new String("NOT_SHOW_AGAIN");

    private SaveToDeviceHelper model;
    private SaveToDevicePresenter presenter;

    private FilesManagerAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ArrayList<FileEntry> files;

    /**
     * Stops onResume from reopening the tree picker on every resume of this instance. It is a
     * plain field, so a recreated activity starts with false again.
     */
    private boolean sdCardPromptShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492903);
        ButterKnife.bind(this);
        setupToolbar(mToolbar);
        preferences = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        mToolbar.setNavigationIcon(2131230875);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initPresenter();
        setupList();
        // Roots load only after setupList, because the presenter's showFolders callback writes
        // into files and adapter.
        presenter.loadRoots();
        requestPermission();
        loadBannerAd();
    }

    @Override protected void onResume() {
        super.onResume();

        // Ask once for access to the SD card tree when no URI has been stored yet
        if(isSdCardAvailable(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String sdCardUriString = preferences.getString("SD_CARD_URI", "");

                // The empty-string default means no grant has been stored yet. Once a URI is
                // saved, the prompt is not shown again.
                if(TextUtils.isEmpty(sdCardUriString) && !sdCardPromptShown) {
                    sdCardPromptShown = true;

                    requestSdCardAccess();
                }
            }
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 999 is the request code used by requestSdCardAccess.
            if (requestCode == 999) {
                Uri uri = data.getData();

                if(uri != null) {
                    String id = uri.getLastPathSegment();

                    // The tree's last path segment is passed to isSdCardId. If the chosen tree
                    // fails that check, a toast is shown and nothing is stored.
                    if(FileUtil.isSdCardId(id)) {
                        // Keeps only the read and write bits the picker actually granted.
                        // takePersistableUriPermission accepts only flags that were granted on the
                        // result.
                        final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // Keep read/write access to the chosen tree across restarts
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            getContentResolver().takePersistableUriPermission(uri, takeFlags);
                        }

                        SharedPreferences.Editor editor = preferences.edit();
                        // commit writes synchronously. The stored URI then stops onResume from
                        // prompting again.
                        editor.putString("SD_CARD_URI", uri.toString()).commit();
                    } else {
                        ToastHelper.showToastResource(2131689590);
                    }
                }
            }
        } else {
            // Cancelling the picker shows the same toast as choosing a tree that is not the SD
            // card.
            if (requestCode == 999) {
                ToastHelper.showToastResource(2131689590);
            }
        }
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        model = new SaveToDeviceHelper();
        presenter = new SaveToDevicePresenter(model);
        presenter.attachView(this);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131558403, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuDone:
                PreferenceUtils.putValue(this, "KEY_APP_IS_UNLOCKED", true);
                Intent i = new Intent();
                // The caller gets the presenter's current folder under path_folder_save and
                // whether it is external storage under SDCARD.
                i.putExtra("path_folder_save", presenter.getCurrentPath());
                i.putExtra("SDCARD", presenter.isExternal());
                setResult(Activity.RESULT_OK, i);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener and detaching the presenter stops late callbacks from reaching
        // this destroyed activity.
        adapter.setListener(null);
        presenter.detachView();
    }

    public void loadBannerAd() {
        if (isNetworkReady()) {
            // A Handler created on the main thread posts to the main looper. The banner therefore
            // loads after the current step, such as onCreate, has finished.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override public void run() {
                    AdUtils.loadBanner(SaveToDeviceActivity.this, viewBannerAds);
                }
            });
        }
    }

    @Override public void onBackPressed() {
        // Back walks up the folder tree one level at a time and only leaves the activity once the
        // presenter reports the root.
        if(presenter.isAtRoot()) {
            super.onBackPressed();
        } else {
            presenter.navigateUp();
        }
    }

    /**
     * Puts the toolbar back in its root state: the root navigation icon and "/" as the title.
     */
    @Override public void clearFolders() {
        mToolbar.setNavigationIcon(2131230875);
        getSupportActionBar().setTitle("/");
    }

    @Override public void showFolders(ArrayList<FileEntry> folders) {
        // Clears and refills the same list the adapter holds. Assigning a new list to files would
        // leave the adapter showing the old one.
        files.clear();
        files.addAll(folders);
        adapter.notifyDataSetChanged();
    }

    @Override public void showCurrentPath(String path) {
        getSupportActionBar().setTitle(path);
    }

    @Override public void onFileClick(FileEntry fileItem) {
        // Switches the navigation icon when entering a folder. clearFolders switches it back at
        // the root.
        mToolbar.setNavigationIcon(2131230857);
        presenter.openFolder(fileItem);
    }


    private void setupList() {
        layoutManager = new LinearLayoutManager(this);
        files = new ArrayList<>();
        adapter = new FilesManagerAdapter(this, files);
        adapter.setListener(this);

        rvFiles.setLayoutManager(layoutManager);
        rvFiles.setAdapter(adapter);
    }

    /**
     * EasyPermissions calls this method again when request 125 is granted. hasPermissions is then
     * true and the method does nothing.
     */
    @AfterPermissionGranted(125)
    private void requestPermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this,
                    getString(2131689715) + "\n",
                    125, perms);
        }
    }

    @Override public void onPermissionsGranted(int requestCode, List<String> list) {
    }

    // Denied permissions: point the user to the app settings when asking again is no longer possible
    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        // When the user has chosen not to be asked again, the dialog opens the app's system
        // settings instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    public boolean isSdCardAvailable(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only the first path from getStoragePaths is checked. It counts as available when it
            // exists and listFiles returns non-null, meaning it can be read as a directory. Before
            // KitKat the result is false.
            File sdCardDirectory = new File(FileUtil.getStoragePaths(context)[0]);

            return sdCardDirectory.exists() && sdCardDirectory.listFiles() != null;
        }

        return false;
    }

    public void requestSdCardAccess() {
        PreferenceUtils.putValue(this, "KEY_APP_IS_UNLOCKED", true);
        // ACTION_OPEN_DOCUMENT_TREE needs Lollipop, which onResume checks before calling here. The
        // result comes back to onActivityResult with code 999.
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 999);
    }
}

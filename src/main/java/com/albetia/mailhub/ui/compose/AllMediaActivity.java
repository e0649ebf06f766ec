/*
 * Shows the device's media in a three-column grid, lets the user toggle items while the summed
 * size stays within the attachment limit, and returns the picks as a serializable extra
 * "media_select" with RESULT_OK. MediaLoadTask runs on the thread pool and calls back
 * onMediaLoaded once per item and onLoadFinished at the end. Every onResume clears the grid and
 * restarts loading. selectedMedia is kept across reloads, and each reloaded item is re-marked by a
 * contains check, so the selection depends on MediaObj equality.
 */
package com.albetia.mailhub.ui.compose;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.MediaObj;
import com.albetia.mailhub.ui.base.BaseActivity;
import com.albetia.mailhub.ui.compose.adapter.MediaAdapter;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.BannerAds;
import unnamed.AdUtils;
import unnamed.FileUtil;
import unnamed.StringUtils;
import unnamed.ToastHelper;

public class AllMediaActivity extends BaseActivity
        implements MediaAdapter.OnMediaSelectListener,
        MediaLoadTask.MediaLoadListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv_media)
    RecyclerView rvMedia;
    @BindView(R.id.view_banner_ads)
    FrameLayout viewBannerAds;
    @BindView(R.id.lnl_info_files_select)
    View lnlInfoSelectFile;
    @BindView(R.id.tv_quantity_select_file)
    TextView tvQuantitySelect;

    @BindView(R.id.tv_all_size_select)
    TextView tvAllSize;

    @BindView(R.id.view_empty)
    View viewEmpty;

    @BindView(R.id.view_empty_ads)
    FrameLayout emptyAds;

    /**
     * The running loader, or null when none is running; startLoading replaces it and stopLoading
     * detaches and clears it.
     */
    private MediaLoadTask mediaLoader;

    private MediaAdapter mediaAdapter;

    /**
     * The same list instance is handed to MediaAdapter, so it is only changed in place and
     * followed by an adapter notify.
     */
    private ArrayList<MediaObj> mediaList;

    /**
     * Survives reloads, unlike mediaList, and is the list sent back on confirm.
     */
    private ArrayList<MediaObj> selectedMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_media);
        ButterKnife.bind(this);
        setupToolbar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.title_all_files));
        initRecyclerView();
        loadBannerAds();
    }

    private void loadBannerAds() {
        if (isNetworkReady()) {
            // The Handler binds to the looper of the calling thread, which is the main thread
            // here, so the banner load runs after onCreate returns.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdUtils.loadBanner(AllMediaActivity.this, viewBannerAds);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delivery, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_confirm) {
            // An argument of 0 checks only the current total; when over the limit a toast has been
            // shown and the screen stays open.
            if (!checkSelectionLimit(0)) {
                Intent result = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("media_select", selectedMedia);
                result.putExtras(bundle);
                setResult(RESULT_OK, result);
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true, after showing a toast with the limit label, when the summed size of
     * selectedMedia and the item being added is over the attachment limit.
     */
    private boolean checkSelectionLimit(long adding) {
        // For example, with 3,000,000 already selected and 2,000,000 being added, 5,000,000 is
        // passed to the limit check.
        long totalSelectSize = FileUtil.getTotalSize(selectedMedia) + adding;
        if (!AttachmentSizeLimit.isWithinSizeLimit(totalSelectSize)) {
            ToastHelper.showToast(StringUtils.join(
                    this.getString(R.string.error_exceeded_file_size) + " " +
                            AttachmentSizeLimit.getSizeLimitLabel()));
            return true;
        }
        return false;
    }

    @Override
    public void onMediaSelected(MediaObj mediaObj) {
        // Deselecting never checks the limit. A rejected selection returns early, so neither the
        // state nor the info bar changes.
        if (mediaObj.isSelect()) {
            selectedMedia.remove(mediaObj);
            mediaObj.setSelect(false);
        } else {
            if (!checkSelectionLimit(mediaObj.getSize())) {
                selectedMedia.add(mediaObj);
                mediaObj.setSelect(true);
            } else {
                return;
            }
        }

        lnlInfoSelectFile.setVisibility(selectedMedia.isEmpty() ? View.GONE : View.VISIBLE);
        // Produces "<label> 2, ", and tvAllSize then continues that line with the formatted total
        // size.
        tvQuantitySelect.setText(getString(R.string.label_select_quantity) + " " + selectedMedia.size() + ", ");
        tvAllSize.setText(FileUtil.formatSize(selectedMedia));

        // The item's position is not known here, so the whole grid is redrawn.
        mediaAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the task detaches its listener first, so a late result cannot reach this
        // destroyed activity.
        stopLoading();
        mediaAdapter.setListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading appends every item it finds, so the list is cleared first to avoid duplicates on
        // each resume.
        mediaList.clear();
        mediaAdapter.notifyDataSetChanged();
        startLoading();
    }

    private void initRecyclerView() {
        rvMedia.setNestedScrollingEnabled(true);
        mediaList = new ArrayList<>();
        selectedMedia = new ArrayList<>();
        mediaAdapter = new MediaAdapter(this, mediaList);
        mediaAdapter.setListener(this);
        rvMedia.setAdapter(mediaAdapter);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvMedia.setLayoutManager(layoutManager);
    }

    public void startLoading() {
        // Stops any earlier task, so at most one loader delivers to this activity.
        stopLoading();
        mediaLoader = new MediaLoadTask(this);
        mediaLoader.setListener(this);
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of on AsyncTask's default serial
        // executor.
        mediaLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public void stopLoading() {
        if (mediaLoader != null) {
            // The listener is cleared before cancel, because cancel(true) only interrupts and does
            // not stop callbacks that are already queued.
            mediaLoader.setListener(null);
            mediaLoader.cancel(true);
            mediaLoader = null;
        }
    }

    @Override
    public void onMediaLoaded(MediaObj media) {
        // Restores the selection mark for an item that was picked before the reload, which relies
        // on MediaObj.equals.
        media.setSelect(selectedMedia.contains(media));
        mediaList.add(media);
        // Right after an add the index is size minus one, so it is at least 0; notifyItemAdded
        // checks the bounds again and drops any adapter exception.
        int index = mediaList.size() - 1;
        if (index >= 0) {
            notifyItemAdded(index);
        }
    }

    private void notifyItemAdded(int position) {
        if (position >= 0 && position < mediaList.size()) {
            try {
                mediaAdapter.notifyItemInserted(position);
            } catch (Exception e) {
                // ignored
            }
        }
    }

    @Override
    public void onLoadFinished() {
        // Sorting uses MediaObj's natural order and moves items around, so a full notify follows
        // instead of per-item updates.
        Collections.sort(mediaList);
        mediaAdapter.notifyDataSetChanged();

        if (mediaList != null && mediaList.size() > 0) {
            viewEmpty.setVisibility(View.GONE);
            rvMedia.setVisibility(View.VISIBLE);
        } else {
            // With nothing loaded, the grid is swapped for the empty view and a banner is shown in
            // that view's ad slot.
            rvMedia.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);
            BannerAds.showBannerAd(emptyAds);
        }
    }

}

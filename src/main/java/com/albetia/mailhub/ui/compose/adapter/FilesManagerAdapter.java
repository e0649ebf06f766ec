/*
 * Lists file system entries for picking. Each row shows an icon, a name, a last modified date, and
 * either a size or a child count, with selected entries highlighted. bind reads the entry straight
 * from items by position and rebuilds every view of the row. Selection is read from each entry's
 * isSelected at bind time, so a change appears only after the row is bound again. Taps on a row
 * pass the bound entry to the OnFileSelectListener.
 */
package com.albetia.mailhub.ui.compose.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.albetia.mailhub.ui.compose.FileEntry;

import java.util.ArrayList;

import unnamed.DateUtils;
import unnamed.FileUtil;

public class FilesManagerAdapter extends RecyclerView.Adapter {
    /**
     * Assigned by reference in the constructor; a null list shows zero rows.
     */
    private ArrayList<FileEntry> items;
    private Context context;

    public FilesManagerAdapter(Context context, ArrayList<FileEntry> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(((ViewHolder) holder), position);
    }

    public void bindHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // A single layout serves every view type.
        View v = LayoutInflater.from(parent.getContext()).inflate(2131492955, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(2131296402)
        CardView cvContainer;
        @BindView(2131296654)
        RelativeLayout rltMain;
        @BindView(2131296536)
        ImageView imvSelected;
        @BindView(2131296537)
        ImageView imvThumbnail;
        @BindView(2131296788)
        TextView tvName;
        @BindView(2131296787)
        TextView tvMoreInfo;
        @BindView(2131296767)
        TextView tvCapacity;

        /**
         * Set on each bind so a click reports the entry currently on screen.
         */
        private FileEntry item;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @OnClick(2131296402)
        void onClick(View v) {
            switch (v.getId()) {
                case 2131296402:
                    // With no listener set, taps are ignored.
                    if (listener != null) {
                        listener.onFileSelected(item);
                    }
                    break;
            }
        }

        private void bind(int position) {
            // The position must be within items; getItemCount keeps RecyclerView inside that
            // range.
            item = items.get(position);

            tvName.setText(item.getName());
            imvThumbnail.setImageResource(getIconResource(item));

            String date = DateUtils.formatDateTime(item.getLastModified());
            tvMoreInfo.setText(date);


            // Files show a formatted byte size; directories show their child count followed by a
            // singular or plural label.
            if (!item.isDirectory()) {
                String capacity = FileUtil.formatFileSize(item.getSize());
                tvCapacity.setText(capacity);
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(String.valueOf(item.childCount)).append(" ");
                // Only exactly one child takes the first string; zero and many take the second, so
                // 0 children gives "0 " followed by the second string.
                if (item.childCount == 1) {
                    stringBuilder.append(context.getString(2131689613));
                } else {
                    stringBuilder.append(context.getString(2131689614));
                }

                tvCapacity.setText(stringBuilder.toString());
            }

            // Background and check mark are set on every bind, in both states, so a recycled row
            // never keeps another entry's selection.
            rltMain.setBackgroundColor(ContextCompat.getColor(context, item.isSelected() ? 2131099884 : 2131099879));
            imvSelected.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    private OnFileSelectListener listener;

    public void setListener(OnFileSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Directories are checked first, whatever their path. Files are classified by path rather than
     * name, with a generic icon when the path is neither image nor video.
     */
    private int getIconResource(FileEntry fileEntry) {
        if (fileEntry.isDirectory()) {
            return 2131230869;
        }

        if (FileUtil.isImage(fileEntry.getPath())) {
            return 2131230891;
        } else if (FileUtil.isVideo(fileEntry.getPath())) {
            return 2131230892;
        } else {
            return 2131230890;
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public interface OnFileSelectListener {
        void onFileSelected(FileEntry fileEntry);
    }
}

/*
 * Shows a list of FileEntry rows in a RecyclerView, each with a name, an icon picked by entry
 * type, a formatted last-modified date and a selected look. Row taps are passed to an
 * OnFileClickListener. The adapter keeps the caller's ArrayList by reference, so the caller
 * changes that same list and then calls notifyDataSetChanged. ViewHolder is an inner class that
 * reads the adapter's files, context and listener. Each bind stores the entry for that row, so a
 * click reports whichever entry the holder last showed.
 */
package com.albetia.mailhub.ui.detail.attachment.file_manager.view.adapter;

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

import com.albetia.mailhub.R;

import java.util.ArrayList;

import unnamed.DateUtils;
import com.albetia.mailhub.ui.compose.FileEntry;
import unnamed.FileUtil;

public class FilesManagerAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list, not a copy. When it is null, getItemCount reports 0 and nothing is bound.
     */
    private ArrayList<FileEntry> files;
    /**
     * Can be null, for example after the activity clears it in onDestroy. Clicks are then ignored.
     */
    private OnFileClickListener listener;

    public FilesManagerAdapter(Context context, ArrayList<FileEntry> files) {
        this.context = context;
        this.files = files;
    }

    // Adapter callbacks forward to the typed implementations below
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only returns this adapter's ViewHolder.
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself. Passing the parent
        // still applies its layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(2131492954, parent, false);
        return new ViewHolder(itemView);
    }

    public void setListener(OnFileClickListener listener) {
        this.listener = listener;
    }

    /**
     * The checks run in order: a directory icon first, then an image icon or a document icon
     * decided from the path, else a generic icon. A folder whose path ends like an image still
     * gets the folder icon.
     */
    private int getIconResource(FileEntry fileItem) {
        int idIcon = 0;

        if(fileItem.isDirectory()) {
            idIcon = 2131230869;
        } else if(FileUtil.isImage(fileItem.getPath())) {
            idIcon = 2131230891;
        } else if(FileUtil.isDocument(fileItem.getPath())) {
            idIcon = 2131230892;
        } else {
            idIcon = 2131230890;
        }

        return idIcon;
    }

    @Override public int getItemCount() {
        return (files != null) ? files.size() : 0;
    }

    public interface OnFileClickListener {
        void onFileClick(FileEntry fileItem);
    }

    /**
     * Non-static, so each holder reads files, context and listener from the adapter that created
     * it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cvContainer) CardView cvContainer;
        @BindView(R.id.imvSelected) ImageView imvSelected;
        @BindView(R.id.imvThumbnail) ImageView imvThumbnail;
        @BindView(R.id.tvCapacity) TextView tvCapacity;
        @BindView(R.id.tvMoreInfo) TextView tvMoreInfo;
        @BindView(R.id.tvName) TextView tvName;
        @BindView(R.id.rltMain) RelativeLayout rltMain;

        /**
         * Set on every bind. After the view is recycled to another position, a click reports the
         * new entry.
         */
        private FileEntry selectedFile;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        /**
         * Only the card container is wired to this handler, so any other id falls through and does
         * nothing.
         */
        @OnClick void onClick(View v) {
            switch (v.getId()) {
                case R.id.cvContainer:
                    if(listener != null) {
                        listener.onFileClick(selectedFile);
                    }
                    break;
            }
        }

        private void bind(int position) {
            // The position must be within files. ArrayList.get throws for any index outside
            // 0..size-1.
            selectedFile = files.get(position);

            tvName.setText(selectedFile.getName());

            imvThumbnail.setImageResource(getIconResource(selectedFile));

            // The row's second line is the entry's last-modified time, formatted by DateUtils.
            String moreInfo = DateUtils.formatDateTime(selectedFile.getLastModified());

            tvMoreInfo.setText(moreInfo);

            // Highlight the row and show the check mark when the item is selected
            rltMain.setBackgroundColor(ContextCompat.getColor(context, selectedFile.isSelected() ? R.color.line_focus : R.color.line_normal));
            // GONE rather than INVISIBLE, so an unselected row's check mark takes up no space.
            imvSelected.setVisibility(selectedFile.isSelected() ? View.VISIBLE : View.GONE);
        }

    }
}

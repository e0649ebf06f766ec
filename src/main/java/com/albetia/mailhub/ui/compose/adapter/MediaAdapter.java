/*
 * Shows local media files as thumbnail cells. The imvIsVideo overlay marks one kind of item and
 * imvSelect marks selected items. bind loads each thumbnail from the file path with Glide and
 * refreshes both overlays from the MediaObj. Taps report the bound object to the
 * OnMediaSelectListener.
 */
package com.albetia.mailhub.ui.compose.adapter;

import com.albetia.mailhub.R;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.albetia.mailhub.data.entity.MediaObj;

import java.io.File;
import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String tag = "MediaAdapter";
    /**
     * Assigned by reference in the constructor; a null list shows zero cells.
     */
    private ArrayList<MediaObj> items;
    private Context context;

    public MediaAdapter(Context context, ArrayList<MediaObj> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((MyViewHolder) viewHolder).bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    private OnMediaSelectListener listener;

    public void setListener(OnMediaSelectListener listener) {
        this.listener = listener;
    }

    public interface OnMediaSelectListener {
        void onMediaSelected(MediaObj media);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(2131296524)
        ImageView imgThumbnail;
        @BindView(2131296520)
        ImageView imvIsVideo;
        @BindView(2131296522)
        ImageView imvSelect;

        /**
         * Set on each bind so a tap reports the item currently displayed.
         */
        private MediaObj media;

        public MyViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @OnClick(2131296402)
        void onClick(View v) {
            switch (v.getId()) {
                case 2131296402:
                    // With no listener set, taps are ignored.
                    if (listener != null) {
                        listener.onMediaSelected(media);
                    }
                    break;
            }
        }

        private void bind(MediaObj media) {
            this.media = media;

            // Only a type value of 1 shows the overlay and every other value hides it; both
            // branches run, so recycled cells are reset.
            if (media.getTypeFile() == 1) {
                imvIsVideo.setVisibility(View.VISIBLE);
            } else {
                imvIsVideo.setVisibility(View.GONE);
            }

            // getPath must be non-null, since new File(null) throws. Glide replaces any earlier
            // request on the same ImageView, so a recycled cell doesn't show a late image from its
            // previous item, and the placeholder shows until loading finishes.
            Glide.with(context)
                    .load(Uri.fromFile(new File(media.getPath())))
                    .apply(
                            new RequestOptions()
                                    .placeholder(R.drawable.ic_media_placeholder)
                    )
                    .into(imgThumbnail);

            // Selection is read at bind time, so it changes on screen only when the cell is bound
            // again.
            imvSelect.setVisibility(media.isSelect() ? View.VISIBLE : View.GONE);
        }
    }
}

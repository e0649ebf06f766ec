/*
 * Lists a received mail's attachments and looks for a downloaded copy of each on disk.
 * findLocalPath checks the download folder, then the default save folder, then the path stored in
 * the app's attachment repository. An image with a local copy gets the media row layout with its
 * name hidden, and every other attachment gets the file row. bind writes the found path back into
 * the attachment, and loadThumbnail picks a picture or an icon from it. A row click passes the
 * bound attachment to the listener set with setListener.
 */
package com.albetia.mailhub.ui.detail.view.adapter;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.albetia.mailhub.MailHubApp;
import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.EmailAttachmentFile;

import java.io.File;
import java.util.ArrayList;

import unnamed.AttachmentRepository;
import unnamed.FileUtil;
import unnamed.StringUtils;
import unnamed.ViewUtils;

public class AttachFilesReceiveAdapter extends RecyclerView.Adapter {
    private final String tag = "AttachFilesAdapter";

    private ArrayList<EmailAttachmentFile> files;

    private Context context;
    private OnFileClickListener listener;

    private AttachmentRepository pathResolver;

    /**
     * getItemViewType returns these two values and inflateViewHolder turns them into a layout.
     */
    private int viewTypeFile = 1;
    private int viewTypeMedia = 2;


    public AttachFilesReceiveAdapter(Context context, ArrayList<EmailAttachmentFile> files) {
        this.context = context;
        this.files = files;
        // The path lookup in findLocalPath depends on this repository taken from the application
        // instance.
        this.pathResolver = MailHubApp.getInstance().getAttachmentRepository();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only ever returns MyViewHolder.
        bindItem((AttachFilesReceiveAdapter.MyViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public void bindItem(MyViewHolder holder, int position) {
        holder.bind(files.get(position));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_thumbnail_contact_detail)
        ImageView imvThumbnail;

        @BindView(R.id.tv_filename_file_attached)
        TextView tvFileName;

        @BindView(R.id.tv_file_size_file_attached)
        TextView tvFileSize;

        /**
         * Set on every bind, so a reused holder always reports the item it shows now, and it is
         * null before the first bind.
         */
        private EmailAttachmentFile attachFile;

        public MyViewHolder(View view) {
            super(view);

           ButterKnife.bind(this, view);
        }

        @OnClick(R.id.ln_attach_file)
        void onClick(View view) {
            switch (view.getId()) {
                case R.id.ln_attach_file:
                    // With no listener set, row clicks are ignored.
                    if (listener != null) {
                        listener.onFileClick(attachFile);
                    }
                    break;
            }
        }

        private void bind(EmailAttachmentFile attachFile) {
            this.attachFile = attachFile;
            // An empty or null name hides the name view and leaves its old text in place.
            if (TextUtils.isEmpty(attachFile.getName())) {
                tvFileName.setVisibility(View.GONE);
            } else {
                // This repeats the test in getItemViewType. For example, "photo.jpg" with a file
                // in the download folder hides its name, and "report.pdf" keeps it visible.
                if (FileUtil.isImage(attachFile.getName()) && !TextUtils.isEmpty(findLocalPath(attachFile))) {
                    tvFileName.setVisibility(View.GONE);
                } else {
                    tvFileName.setVisibility(View.VISIBLE);
                }
                tvFileName.setText(attachFile.getName());
            }
            tvFileSize.setText(FileUtil.formatFileSize(attachFile.getSize()));

            // findLocalPath runs again here, and its result, possibly an empty string, replaces
            // whatever pathDownloaded held.
            attachFile.setPathDownloaded(findLocalPath(attachFile));
            loadThumbnail(attachFile);
        }

        private void loadThumbnail(EmailAttachmentFile file) {
            // With a local copy, an image file is loaded and a video gets a MICRO_KIND frame. Any
            // other local file falls through to the name-based icons.
            if (!TextUtils.isEmpty(file.getPathDownloaded())) {
                if (FileUtil.isImage(file.getPathDownloaded())) {
                    ViewUtils.loadImageFile(context, file.getPathDownloaded(), imvThumbnail);
                    return;
                } else if (FileUtil.isVideo(file.getPathDownloaded())) {
                    imvThumbnail.setImageBitmap(ThumbnailUtils.createVideoThumbnail(file.getPathDownloaded(), MediaStore.Video.Thumbnails.MICRO_KIND));
                    return;
                }
            }
            // The name tests run in order and the first match wins. The extension checks are
            // case-sensitive and have no dot, so a name ending in "XLSX" misses the spreadsheet
            // test.
            if (StringUtils.isEmpty(file.getName())) {
                imvThumbnail.setImageResource(R.drawable.ic_file_defaut_96);
            } else if (FileUtil.isImage(file.getName())) {
                imvThumbnail.setImageResource(R.drawable.ic_photos_96);
            } else if (file.getName().endsWith("apk")) {
                imvThumbnail.setImageResource(R.drawable.ic_apk_96);
            } else if (file.getName().endsWith("html")) {
                imvThumbnail.setImageResource(R.drawable.ic_browser_96);
            } else if (FileUtil.isVideo(file.getName())) {
                imvThumbnail.setImageResource(R.drawable.ic_movie_96);
            } else if (file.getName().endsWith("xls") || file.getName().endsWith("xlsx")) {
                imvThumbnail.setImageResource(R.drawable.ic_excel_96);
            } else if (file.getName().endsWith("doc") || file.getName().endsWith("docx")) {
                imvThumbnail.setImageResource(R.drawable.ic_word_96);
            } else {
                imvThumbnail.setImageResource(R.drawable.ic_file_defaut_96);
            }
        }
    }

    public MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Any type other than the file type, not just the media type, gets the media layout.
        if (viewType == viewTypeFile) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_attachment_of_received_mail, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_attachment_medial_of_received_mail, parent, false);
        }
        return new MyViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        // A null list shows no rows, so bindItem and getItemViewType are then never asked for a
        // position.
        return files != null ? files.size() : 0;
    }

    public void setListener(OnFileClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {

        // Each call can make up to three existence checks on disk through findLocalPath.
        if (FileUtil.isImage(files.get(position).getName())) {
            if (!TextUtils.isEmpty(findLocalPath(files.get(position)))) {

                return viewTypeMedia;
            }
        }
        return viewTypeFile;
    }

    public interface OnFileClickListener {
        void onFileClick(EmailAttachmentFile file);
    }

    // Checks both local folders, then the path stored in the repository; empty when nothing exists on disk.
    public String findLocalPath(EmailAttachmentFile attachment) {
        // The first folder holding the file wins. If the same name exists in both the download and
        // save folders, the download copy is returned.
        String path = FileUtil.buildPath(FileUtil.getDownloadDir(), FileUtil.getFileName(attachment));
        if (new File(path).exists()) {
            return path;
        } else {
            path = FileUtil.buildPath(FileUtil.getDefaultSaveDir(), FileUtil.getFileName(attachment));
            if (new File(path).exists()) {
                return path;
            } else {
                // A repository path is returned only while the file still exists there.
                path = pathResolver.getPath(FileUtil.getAttachmentKey(attachment));
                if (!StringUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        return path;
                    }
                }
            }
        }
        // The result is an empty string rather than null, and callers test it with isEmpty.
        return "";
    }
}

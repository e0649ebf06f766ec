/*
 * Shows a list of email attachments, each row with a thumbnail or type icon, a name and a
 * formatted size. For each item the adapter searches four places for a local copy of the file. An
 * image that has a local copy gets the image layout with its name hidden; every other item gets
 * the file layout. bind records the found path on the entity, then loadThumbnail draws the real
 * image, a video frame or an icon chosen from the name and path. Row and delete taps go to the
 * OnAttachmentActionListener, and getTotalSize and getSummaryText summarize the whole list.
 */
package com.albetia.mailhub.ui.compose.adapter;

import com.albetia.mailhub.R;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.albetia.mailhub.data.entity.EmailAttachmentFile;

import java.io.File;
import java.util.ArrayList;

import unnamed.AttachmentRepository;
import unnamed.StringUtils;
import unnamed.ViewUtils;
import unnamed.FileUtil;

public class AttachFilesAdapter extends RecyclerView.Adapter {
    private final String tag = "AttachFilesAdapter";
    private ArrayList<EmailAttachmentFile> files;
    private Context context;
    /**
     * Consulted last by getDownloadedPath, after the download and default save directories.
     */
    private AttachmentRepository fileCache;

    /**
     * These two values are only compared with each other, through getItemViewType and
     * createHolder; RecyclerView keeps a separate recycle pool for each.
     */
    private int viewTypeFile = 1;
    private int viewTypeImage = 2;

    public AttachFilesAdapter(Context context, ArrayList<EmailAttachmentFile> files) {
        this.context = context;
        this.files = files;
        fileCache = MailHubApp.getInstance().getAttachmentRepository();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(((MyViewHolder) holder), position);
    }

    public void bindHolder(MyViewHolder holder, int position) {
        holder.bind(files.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        View v;
        // Any view type other than viewTypeFile inflates the second layout, and both layouts must
        // hold every view MyViewHolder binds.
        if (viewType == viewTypeFile) {
            v = LayoutInflater.from(parent.getContext()).inflate(2131492950, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(2131492949, parent, false);
        }

        return new MyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return files != null ? files.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same test as bind. An image row therefore hides its name only when it also gets
        // the image layout, and an image name with no local copy anywhere gets viewTypeFile.
        if (FileUtil.isImage(files.get(position).getName()) && !TextUtils.isEmpty(getDownloadedPath(files.get(position)))) {
            return viewTypeImage;
        }

        return viewTypeFile;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(2131296524)
        ImageView imvThumbnail;
        @BindView(2131296788)
        TextView tvFileName;
        @BindView(2131296802)
        TextView tvFileSize;

        /**
         * Set on each bind so clicks report the attachment currently shown.
         */
        private EmailAttachmentFile file;

        public MyViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @OnClick({2131296402, 2131296325})
        void onClick(View v) {
            // Each case constant picks one listener callback; with no listener set, both taps do
            // nothing.
            switch (v.getId()) {
                case 2131296325:
                    if (listener != null) {
                        listener.onAttachmentRemove(file);
                    }
                    break;
                case 2131296402:
                    if (listener != null) {
                        listener.onAttachmentClick(file);
                    }
                    break;
            }
        }

        private void bind(EmailAttachmentFile file) {
            this.file = file;

            // An empty name only hides the label; its text is left untouched because the view is
            // gone.
            if (TextUtils.isEmpty(file.getName())) {
                tvFileName.setVisibility(View.GONE);
            } else {
                if (FileUtil.isImage(file.getName()) && !TextUtils.isEmpty(getDownloadedPath(file))) {
                    tvFileName.setVisibility(View.GONE);
                } else {
                    tvFileName.setVisibility(View.VISIBLE);
                }
                tvFileName.setText(file.getName());
            }

            // Storing the found path, possibly "", on the entity lets loadThumbnail read it, and
            // getDownloadedPath checks this stored path first on later calls.
            file.setPathDownloaded(getDownloadedPath(file));
            loadThumbnail(file);

            tvFileSize.setText(FileUtil.formatFileSize(file.getSize()));
        }

        private void loadThumbnail(EmailAttachmentFile file) {
            if (!TextUtils.isEmpty(file.getPathDownloaded())) {
                // A video whose frame can't be extracted (null bitmap), and any other downloaded
                // type, fall through to the icon choice below.
                if (FileUtil.isImage(file.getPathDownloaded())) {
                    ViewUtils.loadImageFile(context, file.getPathDownloaded(), imvThumbnail);
                    return;
                } else if (FileUtil.isVideo(file.getPathDownloaded())) {
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getPathDownloaded(), MediaStore.Images.Thumbnails.MINI_KIND);
                    if (bitmap != null) {
                        imvThumbnail.setImageBitmap(bitmap);
                        return;
                    }
                }
            }

            final String path = file.getPathDownloaded() == null ? file.path : file.getPathDownloaded();
            // A missing name is matched as "", so only the path can give the type.
            final String name = file.getName() == null ? "" : file.getName();

            // Checks run in order and the first match wins. Image, apk, html and video test both
            // name and path, spreadsheets test only the name, and documents test the name and then
            // the path. endsWith is case-sensitive and needs no dot, so "REPORT.DOC" misses the
            // document branch while a name like "mydoc" matches it.
            if (StringUtils.isEmpty(file.getName()) && StringUtils.isEmpty(path)) {
                imvThumbnail.setImageResource(2131230861);
                return;
            } else if (FileUtil.isImage(file.getName()) || FileUtil.isImage(path)) {
                imvThumbnail.setImageResource(2131230863);
                return;
            } else if (name.endsWith("apk") || (!TextUtils.isEmpty(path) && path.endsWith("apk"))) {
                imvThumbnail.setImageResource(2131230860);
                return;
            } else if (name.endsWith("html") || (!TextUtils.isEmpty(path) && path.endsWith("html"))) {
                imvThumbnail.setImageResource(2131230862);
                return;
            } else if (FileUtil.isVideo(file.getName()) || FileUtil.isVideo(path)) {
                imvThumbnail.setImageResource(2131230864);
                return;
            } else if (name.endsWith("xls") || name.endsWith("xlsx")) {
                imvThumbnail.setImageResource(2131230887);
                return;
            } else if (name.endsWith("doc") || name.endsWith("docx")) {
                imvThumbnail.setImageResource(2131230952);
                return;
            } else if (!TextUtils.isEmpty(path) && (path.endsWith("doc") || path.endsWith("docx"))) {
                imvThumbnail.setImageResource(2131230952);
                return;
            } else {
                // Same icon as the empty name and path case above.
                imvThumbnail.setImageResource(2131230861);
                return;
            }
        }
    }

    /**
     * Sums in a long so large totals don't overflow an int; an empty list gives 0. Unlike
     * getItemCount, it requires files to be non-null.
     */
    public long getTotalSize() {
        long size = 0;
        for (EmailAttachmentFile file : files) {
            size += file.getSize();
        }
        return size;
    }

    /**
     * Tries, in order, the path stored on the entity, the download directory, the default save
     * directory, then the path fileCache holds under the attachment's key. A candidate counts only
     * if a file exists there. Returns "" rather than null when nothing is found, which is why
     * callers test with TextUtils.isEmpty.
     */
    public String getDownloadedPath(EmailAttachmentFile file) {
        String path = file.getPathDownloaded();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }

        path = FileUtil.buildPath(FileUtil.getDownloadDir(), FileUtil.getFileName(file));
        if (new File(path).exists()) {
            return path;
        }

        path = FileUtil.buildPath(FileUtil.getDefaultSaveDir(), FileUtil.getFileName(file));
        if (new File(path).exists()) {
            return path;
        }

        path = fileCache.getPath(FileUtil.getAttachmentKey(file));
        if (!StringUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }

        return "";
    }

    /**
     * The singular string is chosen for fewer than two files, so an empty list also reads as
     * singular. Three files, for example, use attachment_many together with getTotalSize's
     * formatted total.
     */
    public String getSummaryText() {
        return StringUtils.join(files.size(), context.getString(files.size() < 2 ? R.string.attachment_one : R.string.attachment_many), FileUtil.formatFileSize(getTotalSize()));
    }

    /**
     * Read by holders at click time, so setting it later still affects rows already bound.
     */
    private OnAttachmentActionListener listener;

    public void setListener(OnAttachmentActionListener listener) {
        this.listener = listener;
    }

    public interface OnAttachmentActionListener {
        void onAttachmentRemove(EmailAttachmentFile object);

        void onAttachmentClick(EmailAttachmentFile object);
    }
}

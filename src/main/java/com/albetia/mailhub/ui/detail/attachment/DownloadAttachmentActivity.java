package com.albetia.mailhub.ui.detail.attachment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.entity.EmailAttachmentFile;
import com.albetia.mailhub.ui.base.BaseActivity;
import com.albetia.mailhub.ui.detail.attachment.save_to_device.SaveToDeviceActivity;

import java.io.File;

import unnamed.AttachmentFileHelper;
import unnamed.DownloadAttachmentPresenter;
import unnamed.DownloadAttachmentView;
import unnamed.FileUtil;
import unnamed.ToastHelper;

/**
 * One attachment of a mail: opens the local copy, or downloads it first with a progress dialog,
 * and saves the downloaded file to the public download folder or to a folder the user picks.
 */
public class DownloadAttachmentActivity extends BaseActivity implements DownloadAttachmentView {
    private static final int REQUEST_FOLDER = 130;
    private DownloadAttachmentPresenter presenter;
    private Email email;
    private EmailAttachmentFile file;
    private String localPath;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_attachment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_open_attachment).setOnClickListener(v -> presenter.checkAndDownloadAttachment(email, file));
        findViewById(R.id.btn_save_attachment).setOnClickListener(v -> {
            if (localPath != null) {
                presenter.saveAttachmentToDefaultDir(localPath, file);
            }
        });
        findViewById(R.id.btn_save_attachment_to).setOnClickListener(v -> {
            if (localPath != null) {
                startActivityForResult(new Intent(this, SaveToDeviceActivity.class), REQUEST_FOLDER);
            }
        });
        presenter = new DownloadAttachmentPresenter(new AttachmentFileHelper());
        presenter.attachView(this);
        email = presenter.parseIntent(getIntent());
        presenter.checkAndDownloadAttachment(email, file);
    }

    @Override
    public void showAttachment(EmailAttachmentFile file) {
        this.file = file;
        ((TextView) findViewById(R.id.tv_attachment_name)).setText(file.getName());
        ((TextView) findViewById(R.id.tv_attachment_size)).setText(FileUtil.formatFileSize(file.getSize()));
    }

    @Override
    public void showDownloadProgress(Integer progress) {
        // Progress arrives as bytes read, so it is shown against the attachment size.
        if (progressDialog != null && file.getSize() > 0) {
            progressDialog.setProgress((int) Math.min(100, progress * 100L / file.getSize()));
        }
    }

    @Override
    public void showSaveResult(boolean isSuccess, String path) {
        if (isSuccess) {
            localPath = path;
        }
        ToastHelper.showToast(getString(isSuccess ? R.string.attachment_saved : R.string.attachment_not_saved, path));
    }

    @Override
    public void showErrorMessage(String message) {
        ToastHelper.showToast(message);
    }

    @Override
    public void showDownloadError(String message) {
        hideProgressDialog();
        ToastHelper.showToast(message);
    }

    @Override
    public void openFile(String pathFile) {
        hideProgressDialog();
        localPath = pathFile;
        File local = new File(pathFile);
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".files", local);
        String extension = MimeTypeMap.getFileExtensionFromUrl(local.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToastResource(R.string.no_app_to_open);
        }
    }

    @Override
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(file.getName());
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The folder browser's choice: removable storage is written through its document tree.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOLDER && resultCode == RESULT_OK && data != null) {
            String dir = data.getStringExtra("path_folder_save");
            if (data.getBooleanExtra("SDCARD", false)) {
                presenter.saveAttachmentToDocument(localPath, dir, file);
            } else {
                presenter.saveAttachmentToDir(localPath, dir, file);
            }
        }
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        if (presenter.isDownloading()) {
            presenter.cancelDownload();
        }
        presenter.detachView();
        super.onDestroy();
    }
}

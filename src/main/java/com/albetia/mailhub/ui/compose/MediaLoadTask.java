/*
 * Background loader that reads images, then videos, from the external MediaStore. It streams each
 * item to a listener on the UI thread through AsyncTask progress updates and signals completion
 * once both queries end. Videos get a generated mini thumbnail and are published only when they
 * fit the current account's attachment cap; images are published without a size check.
 */
package com.albetia.mailhub.ui.compose;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.albetia.mailhub.data.entity.MediaObj;

public class MediaLoadTask extends AsyncTask<Void, MediaObj, Void> {

  /**
   * Without a context no query runs, but onLoadFinished still fires after the empty background
   * step.
   */
  private Context context;
  private MediaLoadListener listener;

  public MediaLoadTask(Context context) {
    this.context = context;
  }

  public void setListener(MediaLoadListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  protected Void doInBackground(Void[] params) {
    if (context != null) queryMedia(context.getContentResolver());
    return null;
  }

  @Override
  protected void onProgressUpdate(MediaObj[] values) {
    super.onProgressUpdate(values);
    if (listener != null) {
      // Each publishProgress call carries one item, so values[0] is the whole update.
      listener.onMediaLoaded(values[0]);
    }
  }

  @Override
  protected void onPostExecute(Void aVoid) {
    super.onPostExecute(aVoid);
    if (listener != null) {
      listener.onLoadFinished();
    }
  }

  public void queryMedia(ContentResolver contentResolver) {
    String[] projection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_ADDED
    };
    // Get Images from cursor
    Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
        null, null, null);
    // No sort order is requested, so rows are read from last to first, reversing whatever order
    // the provider returned.
    for (int i = cursor.getCount() - 1; i >= 0; i--) {
      cursor.moveToPosition(i);
      MediaObj media = new MediaObj();
      media.setTypeFile(0); // image
      media.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
      media.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
      media.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
      media.setDate(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
      // Images are published with no size filter.
      publishProgress(media);
    }
    // The image cursor is closed before the video query opens a second one.
    cursor.close();

    String[] videoProjection = new String[]{
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_ADDED
    };
    // Get videos from cursor
    Cursor videoCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        videoProjection, null, null, null);
    for (int i = videoCursor.getCount() - 1; i >= 0; i--) {
      videoCursor.moveToPosition(i);
      MediaObj media = new MediaObj();
      media.setTypeFile(1); // video
      media.setPath(videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA)));
      media.setName(videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
      media.setSize(videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
      media.setDate(videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
      // Thumbnail creation runs per video on the background thread; ThumbnailUtils returns null
      // when it cannot decode a frame.
      Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(media.getPath(), MediaStore.Video.
          Thumbnails.MINI_KIND);
      media.setThumbnail(thumbnail);
      // Example: a 30 MB video passes for account type 2 (34 MB cap) but is skipped for any other
      // type (25 MB cap).
      if (AttachmentSizeLimit.isWithinSizeLimit(media.getSize())) {
        publishProgress(media);
      }
    }
    videoCursor.close();
  }

  /**
   * onMediaLoaded fires once per published item, then onLoadFinished fires once at the end.
   */
  public interface MediaLoadListener {
    void onMediaLoaded(MediaObj media);

    void onLoadFinished();
  }

}

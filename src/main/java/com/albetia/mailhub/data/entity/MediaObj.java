package com.albetia.mailhub.data.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A photo (type 0) or video (type 1) from the device's media store, as the media picker lists it.
 * Two items are the same file when their paths match; the newest comes first.
 */
public class MediaObj implements Comparable<MediaObj>, Serializable {
    private int typeFile;
    private String path;
    private String name;
    private long size;
    private long date;
    private transient Bitmap thumbnail;
    private boolean select;

    public int getTypeFile() {
        return typeFile;
    }

    public void setTypeFile(int typeFile) {
        this.typeFile = typeFile;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int compareTo(MediaObj other) {
        return Long.compare(other.date, date);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MediaObj && path != null && path.equals(((MediaObj) other).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}

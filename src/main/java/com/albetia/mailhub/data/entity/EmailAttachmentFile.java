/*
 * Describes one attachment by id, name, path and size, both for Gson through its @Expose fields
 * and as a Parcelable. When set, pathDownloaded takes the place of path, and getSize falls back to
 * measuring the file at path.
 */
package com.albetia.mailhub.data.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

import com.google.gson.annotations.Expose;

public class EmailAttachmentFile implements Parcelable {

    @Expose
    public String id = "0";
    @Expose
    public String name = "";
    @Expose
    public String path;
    @Expose
    public long size;

    @Expose
    private String pathDownloaded;

    /**
     * Being transient, Gson skips it, and writeToParcel leaves it out, so a rebuilt object has a
     * null thumbnail.
     */
    public transient Bitmap thumbnail;

    public EmailAttachmentFile() {
    }

    /**
     * Field order must match writeToParcel exactly.
     */
    protected EmailAttachmentFile(Parcel in) {
        id = in.readString();
        name = in.readString();
        path = in.readString();
        size = in.readLong();
        pathDownloaded = in.readString();
    }

    public static final Creator<EmailAttachmentFile> CREATOR = new Creator<EmailAttachmentFile>() {
        @Override
        public EmailAttachmentFile createFromParcel(Parcel in) {
            return new EmailAttachmentFile(in);
        }

        @Override
        public EmailAttachmentFile[] newArray(int size) {
            return new EmailAttachmentFile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeString(pathDownloaded);
    }

    /**
     * Falls back to path when pathDownloaded is null or empty: with pathDownloaded "" and path
     * "/a.pdf" it returns "/a.pdf".
     */
    public String getPathDownloaded() {
        if (!TextUtils.isEmpty(pathDownloaded)) {
            return pathDownloaded;
        }
        return path;
    }

    public void setPathDownloaded(String pathDownloaded) {
        this.pathDownloaded = pathDownloaded;
    }

    public String getName() {
        return name;
    }

    /**
     * A positive stored size wins. Otherwise the file at path is measured once and cached in size.
     * A missing file, or one where TextUtils.isEmpty(path) holds, gives 0 without caching. A zero-length file
     * is measured again on every call.
     */
    public long getSize() {
        if (size > 0) {
            return size;
        }

        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return 0;
        }

        size = (new File(path)).length();
        return size;
    }
}

/*
 * Describes one audio file found on the device: its size, path, title, album, bitrate and the time
 * it was added. It is passed between components as a Parcelable, with the Parcel constructor
 * reading fields in the order writeToParcel writes them. equals compares five fields and hashCode
 * uses only filePath, so equal objects always share a hash.
 */
package com.elberio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Mp3Model implements Parcelable {

    public static final Parcelable.Creator<Mp3Model> CREATOR = new Parcelable.Creator<Mp3Model>() {
        @Override
        public Mp3Model createFromParcel(Parcel source) {
            return new Mp3Model(source);
        }

        @Override
        public Mp3Model[] newArray(int size) {
            return new Mp3Model[size];
        }
    };

    private long fileSize;
    private String filePath;
    private String title;
    private String album;
    private int bitrate;
    /**
     * dateAdded starts at 0, and equals does not compare it, so two entries differing only in this
     * value are equal.
     */
    private long dateAdded = 0;

    public Mp3Model() {

    }

    public long getDateAdded() {
        return dateAdded;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    /**
     * filePath, title and album have no defaults; a null field equals only null.
     */
    @Override
    public boolean equals(Object obj) {
        // Rejects null and any non-Mp3Model, then compares fileSize, filePath, title, album and
        // bitrate in turn, returning false at the first mismatch.
        if (obj == null)
            return false;
        if (!(obj instanceof Mp3Model))
            return false;
        Mp3Model another = (Mp3Model) obj;
        if (fileSize != another.fileSize)
            return false;
        if (!Objects.equals(filePath, another.filePath))
            return false;
        if (!Objects.equals(title, another.title))
            return false;
        if (!Objects.equals(album, another.album))
            return false;
        if (bitrate != another.bitrate)
            return false;
        return true;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Hashes only filePath, which equals also compares, so equal objects share a hash; a null
     * filePath hashes to 0.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(filePath);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fileSize, filePath, title, album, bitrate and dateAdded; the Parcel constructor
        // reads them back in this same order.
        dest.writeLong(this.fileSize);
        dest.writeString(this.filePath);
        dest.writeString(this.title);
        dest.writeString(this.album);
        dest.writeInt(this.bitrate);
        dest.writeLong(this.dateAdded);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; changing the order in only one place
     * corrupts every field after it.
     */
    public Mp3Model(Parcel in) {
        this.fileSize = in.readLong();
        this.filePath = in.readString();
        this.title = in.readString();
        this.album = in.readString();
        this.bitrate = in.readInt();
        this.dateAdded = in.readLong();
    }

}

/*
 * Describes one conversion output: its name, path and completion flag, plus a source media id and
 * a start and end offset. One constructor builds a pending segment from a media id and offsets,
 * and the other builds a plain result with id -1 and zero offsets. Two models count as equal when
 * both mediaId and outputPath match, and hashCode uses the same pair. It is Parcelable, with
 * completed stored as an int.
 */
package com.elberio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class OutputModel implements Parcelable {

    public static final Creator<OutputModel> CREATOR = new Creator<OutputModel>() {
        @Override
        public OutputModel createFromParcel(Parcel in) {
            return new OutputModel(in);
        }

        @Override
        public OutputModel[] newArray(int size) {
            return new OutputModel[size];
        }
    };

    private long mediaId;
    private boolean completed;
    private String outputName;
    private String outputPath;
    private long startOffset;
    private long endOffset;

    /**
     * Builds an entry for a source media id and an offset range, always starting with completed
     * set to false.
     */
    public OutputModel(long mediaId, String outputName, String outputPath, long startOffset, long endOffset) {
        this.mediaId = mediaId;
        this.outputName = outputName;
        this.outputPath = outputPath;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.completed = false;
    }

    /**
     * Reads fields in the order writeToParcel writes them; completed is restored as true only when
     * the stored int is exactly 1.
     */
    protected OutputModel(Parcel in) {
        mediaId = in.readLong();
        outputName = in.readString();
        outputPath = in.readString();
        startOffset = in.readLong();
        endOffset = in.readLong();
        completed = in.readInt() == 1;
    }

    /**
     * Builds an entry with no source media: mediaId is -1 and both offsets are 0, so any two such
     * entries with the same outputPath are equal.
     */
    public OutputModel(String outputName, String outputPath, boolean completed) {
        this.outputName = outputName;
        this.completed = completed;
        this.outputPath = outputPath;
        this.mediaId = -1;
        this.startOffset = 0;
        this.endOffset = 0;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public long getMediaId() {
        return mediaId;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public long getStartOffset() {
        return startOffset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getOutputName() {
        return outputName;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // OutputModel.
        if (object == null || getClass() != object.getClass()) return false;
        OutputModel another = (OutputModel) object;
        if (mediaId != another.mediaId)
            return false;
        if (!outputPath.equals(another.outputPath))
            return false;
        return true;
    }

    public boolean isCompleted() {
        return completed;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the two fields that equals compares, so equal models always produce the
        // same hash.
        return Objects.hash(mediaId, outputPath);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(mediaId);
        parcel.writeString(outputName);
        parcel.writeString(outputPath);
        parcel.writeLong(startOffset);
        parcel.writeLong(endOffset);
        parcel.writeInt(completed ? 1 : 0);
    }

}

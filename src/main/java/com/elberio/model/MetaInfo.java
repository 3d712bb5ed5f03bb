/*
 * Holds the editable tag data for one media file (title, artist, album, lyrics and so on) together
 * with options for writing it back: output path, keep-original, overwrite, cover image,
 * clear-image and video flags. It crosses component boundaries as a Parcelable, where the Parcel
 * constructor must read fields in exactly the order writeToParcel writes them. Most string setters
 * pass values through null2Str, so a field set from a missing value holds "" rather than null.
 * Unset string fields start as "", keepOriginal starts true and the other flags start false.
 */
package com.elberio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MetaInfo implements Parcelable {

    /**
     * Lets Android rebuild a MetaInfo from a Parcel by delegating to the protected Parcel
     * constructor; newArray only allocates an empty array of the requested size.
     */
    public static final Creator<MetaInfo> CREATOR = new Creator<MetaInfo>() {
        @Override
        public MetaInfo createFromParcel(Parcel source) {
            return new MetaInfo(source);
        }

        @Override
        public MetaInfo[] newArray(int size) {
            return new MetaInfo[size];
        }
    };

    /**
     * Every string field starts as "", so a getter on a fresh object returns "" instead of null
     * for any tag that was never set.
     */
    private String title = "";
    private String artist = "";
    private String album = "";
    private String genre = "";
    private String year = "";
    private String track = "";
    private String duration = "";
    private String filePath = "";
    private String lyrics = "";
    private String comment = "";
    private String composer = "";
    private String copyright = "";
    private String coverUrl = "";
    private String sourceUrl = "";
    private String outputPath = "";
    /**
     * keepOriginal is the only flag that defaults to true; overwrite, clearImage and video all
     * default to false.
     */
    private boolean keepOriginal = true;
    private boolean overwrite = false;
    private String imagePath = "";
    private boolean clearImage = false;
    private boolean video = false;

    public MetaInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes: six strings, keepOriginal, nine strings,
     * overwrite, imagePath, clearImage, video. Moving a read in only one of the two methods shifts
     * every later field into the wrong slot.
     */
    protected MetaInfo(Parcel in) {
        this.title = in.readString();
        this.artist = in.readString();
        this.album = in.readString();
        this.genre = in.readString();
        this.year = in.readString();
        this.track = in.readString();
        // keepOriginal sits between track and duration here and in writeToParcel, so it must stay
        // in that position in both methods.
        this.keepOriginal = in.readByte() != 0;
        this.duration = in.readString();
        this.filePath = in.readString();
        this.lyrics = in.readString();
        this.comment = in.readString();
        this.composer = in.readString();
        this.copyright = in.readString();
        this.coverUrl = in.readString();
        this.sourceUrl = in.readString();
        this.outputPath = in.readString();
        this.overwrite = in.readByte() != 0;
        this.imagePath = in.readString();
        this.clearImage = in.readByte() != 0;
        this.video = in.readByte() != 0;
    }

    /**
     * Maps null to "" and returns any other value unchanged; for example, setLyrics(null) stores
     * "".
     */
    private String null2Str(String val) {
        return val == null ? "" : val;
    }

    public void setTrack(String track) {
        this.track = null2Str(track);
    }


    public void setFilePath(String filePath) {
        this.filePath = null2Str(filePath);
    }

    public void setCopyright(String copyright) {
        this.copyright = null2Str(copyright);
    }

    public void setComposer(String composer) {
        this.composer = null2Str(composer);
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public String getArtist() {
        return artist;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getAlbum() {
        return album;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLyrics() {
        return lyrics;
    }

    public String getComment() {
        return comment;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getGenre() {
        return genre;
    }

    public String getTrack() {
        return track;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getComposer() {
        return composer;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public String getYear() {
        return year;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public boolean isKeepOriginal() {
        return keepOriginal;
    }

    public void setTitle(String title) {
        this.title = null2Str(title);
    }

    public void setArtist(String artist) {
        this.artist = null2Str(artist);
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = null2Str(coverUrl);
    }

    public void setAlbum(String album) {
        this.album = null2Str(album);
    }

    public void setDuration(String duration) {
        this.duration = null2Str(duration);
    }

    public void setLyrics(String lyrics) {
        this.lyrics = null2Str(lyrics);
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = null2Str(outputPath);
    }

    public void setKeepOriginal(boolean keepOriginal) {
        this.keepOriginal = keepOriginal;
    }

    public void setYear(String year) {
        this.year = null2Str(year);
    }

    /**
     * Each boolean is written as a single byte, 1 for true and 0 for false. The constructor turns
     * any nonzero byte back into true, so overwrite=true writes 1 and reads back as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.artist);
        dest.writeString(this.album);
        dest.writeString(this.genre);
        dest.writeString(this.year);
        dest.writeString(this.track);
        dest.writeByte((byte) (this.keepOriginal ? 1 : 0));
        dest.writeString(this.duration);
        dest.writeString(this.filePath);
        dest.writeString(this.lyrics);
        dest.writeString(this.comment);
        dest.writeString(this.composer);
        dest.writeString(this.copyright);
        dest.writeString(this.coverUrl);
        dest.writeString(this.sourceUrl);
        dest.writeString(this.outputPath);
        dest.writeByte((byte) (this.overwrite ? 1 : 0));
        dest.writeString(this.imagePath);
        dest.writeByte((byte) (this.clearImage ? 1 : 0));
        dest.writeByte((byte) (this.video ? 1 : 0));
    }

    public void setComment(String comment) {
        this.comment = null2Str(comment);
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = null2Str(sourceUrl);
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * The cover's source: an image Uri, or the video's path when isVideo is set.
     */
    public String getImagePath() {
        return imagePath;
    }

    /**
     * A null argument is stored as "", so getImagePath never returns null after this setter.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = null2Str(imagePath);
    }

    public boolean shouldClearImage() {
        return clearImage;
    }

    public void setClearImage(boolean clearImage) {
        this.clearImage = clearImage;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

}

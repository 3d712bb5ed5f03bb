package com.elberio.model;

/**
 * One video of the MediaStore: its id, display name, file path, size in bytes and duration in
 * milliseconds.
 */
public class VideoModel {

    private long id;
    private String displayName;
    private String path;
    private long size;
    private long duration;

    public VideoModel() {
    }

    public VideoModel(long id, String displayName, String path, long size, long duration) {
        this.id = id;
        this.displayName = displayName;
        this.path = path;
        this.size = size;
        this.duration = duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}

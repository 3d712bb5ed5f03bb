/*
 * Serves media queries in Robolectric tests: register installs the provider under
 * MediaStore.AUTHORITY, tests fill its table with add, and query answers the app's cursor requests
 * while recording sort order and call count, or throws when failing is set.
 */
package com.elberio;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The host's MediaStore for tests: a provider for the "media" authority over an in-memory table of
 * videos. A Uri that ends in an id answers that row only.
 */
public class VideoStore extends ContentProvider {

    private SQLiteDatabase db;
    /**
     * Set by every query for tests to assert on.
     */
    public String lastSortOrder;
    public int queries;
    /**
     * When true, query throws before recording anything, so the app's error path can be tested.
     */
    public boolean failing;

    public static VideoStore register() {
        return Robolectric.setupContentProvider(VideoStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so rows live only as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " duration INTEGER, title TEXT, album TEXT, artist TEXT, datetaken INTEGER)");
        return true;
    }

    /**
     * Derives the display name and title from path: "/videos/Picked.mp4" gives "Picked.mp4" and
     * "Picked". The path needs a '.' after its last '/', or the title substring throws; datetaken
     * copies id, so sorting by date follows id order.
     */
    public void add(long id, String path, long size, long duration, String album, String artist) {
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("_data", path);
        row.put("_display_name", path.substring(path.lastIndexOf('/') + 1));
        row.put("_size", size);
        row.put("duration", duration);
        row.put("title", path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.')));
        row.put("album", album);
        row.put("artist", artist);
        row.put("datetaken", id);
        db.insert("video", null, row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (failing) {
            throw new IllegalStateException("MediaStore unavailable");
        }
        lastSortOrder = sortOrder;
        queries++;
        // An id at the end of the Uri replaces the caller's selection, so a Uri ending in 5
        // becomes _id = ? with "5".
        if (uri.getLastPathSegment().matches("\\d+")) {
            selection = "_id = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "video/*";
    }

    /**
     * Writes change nothing; rows come only from add.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

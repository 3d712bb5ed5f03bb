/*
 * Lists device videos from the media store, filtered by a search term and ordered by a chosen sort
 * column, and hands the picked video's path and duration back to the calling activity. onCreate
 * restores the saved query and sort order, wires the list to an animated adapter and calls
 * loadVideos, which checks storage permission (request 1001) before posting searchRunnable. Typing
 * in the search view reposts that runnable with a 300 ms delay, and each sort menu item stores a
 * new order and reloads. A video is returned either by tapping a row or by picking one in an
 * external gallery (request 102), both ending in finishWithVideo.
 */
package com.elberio.mp3converter;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.elberio.model.VideoModel;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

import app.media.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoChooser extends BaseActivity
        implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener {
    private SearchView searchView;
    private TextView emptyView;
    private ListView videoList;
    List<VideoModel> videos;
    private VideoListAdapter adapter;
    private ContentResolver contentResolver;
    Typeface typeface;
    /**
     * Starts empty so the first load lists every video; it is changed by onQueryTextChange and
     * kept across recreation through onSaveInstanceState.
     */
    String query = "";
    /**
     * Passed as the ORDER BY clause of the media store query; the default shows the most recently
     * taken videos first.
     */
    String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";
    private Handler handler = new Handler();
    private Runnable searchRunnable = new QueryRunnable(this);

    /**
     * Shared by the row tap and the gallery result; setResult must come before finish so the
     * result reaches the caller.
     */
    private void finishWithVideo(VideoModel videoItem) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("EXTRA_PATH", videoItem.getPath());
        resultIntent.putExtra("EXTRA_DURATION", videoItem.getDuration());
        // The caller reads "EXTRA_PATH" and "EXTRA_DURATION" from the returned intent.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Every sort menu item goes through here, so a new order always triggers a fresh load with the
     * current query.
     */
    private void setSortOrder(String str) {
        sortOrder = str;
        loadVideos();
    }

    public void queryVideos(String query, String sortOrder) {
        try {
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] columns = new String[]{
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION};
            // The same LIKE pattern is tested against the title, album and artist columns, so a
            // match in any one keeps the row.
            String selection = "title LIKE ? OR album LIKE ? OR artist LIKE ?";
            // For example, query "cat" gives "%cat%", matching any of the three columns that
            // contain "cat"; an empty query gives "%%", which matches any non-null value.
            String pattern = "%" + query + "%";
            String[] selectionArgs = new String[]{pattern, pattern, pattern};
            Cursor videoCursor = contentResolver.query(
                    uri, columns, selection, selectionArgs, sortOrder);
            // The empty message is hidden before rebuilding and shown again only when the cursor
            // has no rows.
            emptyView.setVisibility(View.GONE);
            // The list is cleared before filling, so results never accumulate across searches or
            // sort changes.
            videos.clear();
            if (videoCursor.moveToFirst()) {
                // Column indexes are looked up once per query rather than once per row.
                int idColumn = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
                int nameColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                int dataColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
                int sizeColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE);
                int durationColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                do {
                    videos.add(new VideoModel(
                            videoCursor.getInt(idColumn),
                            videoCursor.getString(nameColumn),
                            videoCursor.getString(dataColumn),
                            videoCursor.getLong(sizeColumn),
                            videoCursor.getInt(durationColumn)
                    ));
                } while (videoCursor.moveToNext());
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            videoCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            MediaUtils.showToast(this, getResources().getString(R.string.msg_error_retrieve_video));
        } finally {
            // Runs even after a failure so the list view reflects whatever the list holds at that
            // point.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPermissionGranted(int code) {
        // 1001 must match the request code passed to ensurePermission in loadVideos.
        if (code == 1001) {
            loadVideos();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the request code used when starting the gallery picker.
        if (requestCode == 102 && resultCode == RESULT_OK && data != null) {
            try {
                // The URI returned by the picker is resolved back into a VideoModel; a null result
                // keeps this activity open and only shows an error.
                VideoModel videoFromUri = MediaUtils.queryVideoModel(this, data.getData());
                if (videoFromUri == null) {
                    MediaUtils.showToast(this, getResources().getString(R.string.error_load_video));
                } else {
                    finishWithVideo(videoFromUri);
                }
            } catch (Exception e) {
                MediaUtils.showToast(this, getResources().getString(R.string.msg_error_retrieve_video));
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_videos);
        enableHomeUp();
        typeface = MediaUtils.getAppTypeface(this);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_choose_video));
        contentResolver = getContentResolver();
        // Restored values must be read before loadVideos at the end of this method so the reload
        // uses the query and sort order from before recreation.
        videos = new ArrayList<>();
        if (savedInstanceState != null) {
            query = savedInstanceState.getString("EXTRA_QUERY");
            sortOrder = savedInstanceState.getString("EXTRA_SORT_BY");
        }
        emptyView = findViewById(R.id.txtMsg);
        emptyView.setTypeface(typeface);
        emptyView.setText(getResources().getString(R.string.msg_no_video));
        videoList = findViewById(R.id.page_video_list);
        videoList.setFastScrollEnabled(true);
        adapter = new VideoListAdapter(this, this);
        // The animation wrapper is what the list view actually uses; setAbsListView must be called
        // before setAdapter for the animations to run.
        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(videoList);
        videoList.setAdapter(animationAdapter);
        videoList.setOnItemClickListener(this);
        loadVideos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.video_chooser, menu);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setQueryHint(getString(R.string.action_search));
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        finishWithVideo((VideoModel) adapter.getItem(position));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Returns true without reaching the super call at the end of the method.
            case android.R.id.home:
                // The caller gets no video.
                setResult(RESULT_CANCELED);
                finish();
                return true;
            case R.id.action_gallery:
                try {
                    // ACTION_PICK on the video collection with EXTRA_LOCAL_ONLY asks for a video
                    // stored on the device; the answer arrives in onActivityResult with request
                    // code 102.
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    startActivityForResult(Intent.createChooser(
                            intent, getString(R.string.title_choose_video)), 102);
                    break;
                } catch (ActivityNotFoundException e) {
                    MediaUtils.showToast(this, getResources().getString(R.string.error_video_chooser));
                    break;
                }
            case R.id.action_sort_album:
                setSortOrder("album ASC");
                break;
            case R.id.action_sort_artist:
                setSortOrder("artist ASC");
                break;
            case R.id.action_sort_date:
                setSortOrder(MediaStore.Video.Media.DATE_TAKEN + " DESC");
                break;
            case R.id.action_sort_duration:
                setSortOrder(MediaStore.Video.Media.DURATION + " ASC");
                break;
            case R.id.action_sort_title:
                setSortOrder(MediaStore.Video.Media.TITLE + " ASC");
                break;
        }
        // Every case that breaks, including the gallery and sort items, also passes the item to
        // the superclass.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Skips work when both the old and new text are empty, for example when the search view
        // opens; clearing a non-empty query still runs so the full list comes back.
        if (!TextUtils.isEmpty(query) || !TextUtils.isEmpty(newText)) {
            query = newText;
            // Debounce the search while the user is typing
            handler.removeCallbacks(searchRunnable);
            // Removing the pending run first means only the last change within 300 ms triggers a
            // query; for example, typing "abc" quickly causes one load with "abc".
            handler.postDelayed(searchRunnable, 300);
        }
        // Returning false leaves the search view's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String str) {
        // Searching happens only through onQueryTextChange, so submitting adds nothing and falls
        // back to the default behaviour.
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // These keys must match the ones read in onCreate, otherwise the query and sort order are
        // lost on recreation.
        bundle.putString("EXTRA_QUERY", query);
        bundle.putString("EXTRA_SORT_BY", sortOrder);
        super.onSaveInstanceState(bundle);
    }

    /**
     * The load happens only if storage permission is already granted; otherwise it is retried from
     * onPermissionGranted.
     */
    void loadVideos() {
        if (ensurePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1001,
                getString(R.string.required_storage_permission_video))) {
            // The load is posted to the handler rather than run inline, so it executes on a later
            // pass of the main thread's message loop.
            handler.post(searchRunnable);
        }
    }
}

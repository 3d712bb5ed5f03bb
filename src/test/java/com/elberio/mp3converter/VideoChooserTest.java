/*
 * Tests VideoChooser against a VideoStore that is registered before every test with three videos
 * and storage permission granted. The store's queries, lastSortOrder and failing fields show what
 * the chooser asked it for and let a test make the load fail. open builds the activity and idles
 * so the first load appears. list measures and lays out the ListView so its adapter can be read,
 * and row renders a row's two text lines. The tests cover listing and picking, debounced search,
 * menu sort orders, the gallery path, cancelling with home, and the empty, failing and denied
 * states.
 */
package com.elberio.mp3converter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.elberio.VideoStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoChooserTest {

    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private final Application app = RuntimeEnvironment.getApplication();
    private VideoStore store;

    @Before
    public void videos() {
        store = VideoStore.register();
        // The third and fourth arguments are size in bytes and duration in ms: 3L << 30 bytes
        // shows as 3 GB and 62_000 ms as 01:02.
        store.add(1, "/videos/Beach.mp4", 3L << 30, 62_000, "Holiday", "Ann");
        store.add(2, "/videos/Party.mp4", 2048, 3_723_000, "Birthday", "Bob");
        store.add(3, "/videos/Concert.mp4", 4096, 1000, "Live", "Ann");
        shadowOf(app).grantPermissions(STORAGE);
    }

    private VideoChooser open() {
        ActivityController<VideoChooser> controller = Robolectric.buildActivity(VideoChooser.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static ListView list(Activity activity) {
        ListView list = activity.findViewById(R.id.page_video_list);
        // An unmeasured list has no size; measuring and laying it out at 480 by 2000 lets the
        // adapter rows be read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + " | "
                + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    @Test
    public void listsVideosAndReturnsThePickedOne() {
        VideoChooser chooser = open();
        ListView list = list(chooser);

        assertEquals(3, list.getAdapter().getCount());
        // The default order puts Concert first (1000 ms is 00:01, 4096 bytes is 4 KB) and Beach
        // last.
        assertEquals("Concert.mp4 | 00:01 | 4 KB", row(list, 0));
        assertEquals("Beach.mp4 | 01:02 | 3 GB", row(list, 2));
        assertEquals(View.GONE, chooser.findViewById(R.id.txtMsg).getVisibility());

        // Picking a row returns its path and duration with RESULT_OK and finishes the activity.
        list.performItemClick(null, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals("/videos/Beach.mp4", result.getStringExtra("EXTRA_PATH"));
        assertEquals(62_000, result.getLongExtra("EXTRA_DURATION", 0));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void searchesAfterTheDebounceAndSortsByEachItem() {
        VideoChooser chooser = open();
        SearchView search = (SearchView) shadowOf(chooser).getOptionsMenu().findItem(R.id.action_search).getActionView();
        int queries = store.queries;
        // Two quick queries: the list still has three rows until 300 ms pass, and then only the
        // last query, "an", runs once, so queries grows by one and two rows remain.
        search.setQuery("b", false);
        search.setQuery("an", false);
        assertEquals(3, list(chooser).getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2, list(chooser).getAdapter().getCount());
        assertEquals(queries + 1, store.queries);

        // items and orders are parallel arrays: each menu item must reach the store with the sort
        // clause at the same index.
        int[] items = {R.id.action_sort_album, R.id.action_sort_artist, R.id.action_sort_date,
                R.id.action_sort_duration, R.id.action_sort_title};
        String[] orders = {"album ASC", "artist ASC", "datetaken DESC", "duration ASC", "title ASC"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(chooser).clickMenuItem(items[i]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(orders[i], store.lastSortOrder);
        }
        // After the title sort, Beach comes first among the rows still filtered by "an".
        assertEquals("Beach.mp4 | 01:02 | 3 GB", row(list(chooser), 0));
    }

    @Test
    public void galleryResultIsReadFromItsUriAndHomeCancels() {
        VideoChooser chooser = open();
        shadowOf(chooser).clickMenuItem(R.id.action_gallery);
        // The gallery item starts, for a result, a system chooser that wraps an ACTION_PICK
        // intent.
        Intent picker = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        Intent pick = picker.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The picked URI ends in the store id 2, and the chooser resolves it to Party's path.
        Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "2");
        shadowOf(chooser).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("/videos/Party.mp4", shadowOf(chooser).getResultIntent().getStringExtra("EXTRA_PATH"));

        VideoChooser other = open();
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertTrue(other.isFinishing());
    }

    @Test
    public void emptyFailingAndUnpermittedListsSaySo() {
        VideoChooser chooser = open();
        SearchView search = (SearchView) shadowOf(chooser).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // A query that matches nothing leaves the list empty and shows the message view.
        search.setQuery("nothing like this", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, list(chooser).getAdapter().getCount());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.txtMsg).getVisibility());

        // With the store failing, a reload shows the error toast; the flag is cleared again so the
        // later loads work.
        store.failing = true;
        shadowOf(chooser).clickMenuItem(R.id.action_sort_title);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.msg_error_retrieve_video), ShadowToast.getTextOfLatestToast());
        store.failing = false;

        // Without the permission, the list stays empty and the chooser requests storage access.
        shadowOf(app).denyPermissions(STORAGE);
        VideoChooser unpermitted = open();
        assertEquals(0, list(unpermitted).getAdapter().getCount());
        assertEquals(STORAGE, shadowOf(unpermitted).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(STORAGE);
        // Sends request code 1001 with result 0, which is PERMISSION_GRANTED; the chooser then
        // loads all three videos.
        unpermitted.onRequestPermissionsResult(1001, new String[]{STORAGE}, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list(unpermitted).getAdapter().getCount());
    }
}

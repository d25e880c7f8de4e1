/*
 * Drives the video picker the same way the image picker is driven. A provider under the MediaStore
 * authority returns three fixed rows, each with a path and an album name. The album list is opened
 * with one video allowed, and a camera album is clicked. One grid cell is checked and confirmed,
 * and the grid's result is relayed, so the album list finishes with the chosen path under
 * "videos". Both lists fill asynchronously, so idleUntil runs the main looper until each adapter
 * is ready.
 */
package com.taltevo.android.gallery;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.taltevo.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking a video for a post, as the post editor starts the picker: the device's videos by album, one
 * checked in an album's grid and handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPickerTest {

    /** The device's media store, holding two videos of the camera album and one of another. */
    public static class Videos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Each row has two values, the path and then the album name. The picker's projection must
         * therefore have exactly two columns, or MatrixCursor.addRow throws. Every query gets the
         * same rows whatever its filter, and the camera rows come as b, a.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/b.mp4", "Camera"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/a.mp4", "Camera"});
            cursor.addRow(new Object[]{"/sdcard/Movies/c.mp4", "Movies"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aCheckedVideoIsHandedBack() {
        Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), VideoChooserActivity.class).putExtra("video_request_num", 1);
        VideoChooserActivity albums = Robolectric.buildActivity(VideoChooserActivity.class, start).setup().get();
        ListView list = albums.findViewById(R.id.image_multi_chooser_list);
        idleUntil(() -> list.getAdapter() != null);
        // Three entries are expected from rows carrying two album names.
        assertEquals(3, list.getAdapter().getCount());

        // The camera album is looked for at position 1 and is otherwise assumed to be at 2, so the
        // test does not fix which of those two it sits at. Position 0 is never tried.
        int camera = list.getAdapter().getItem(1).toString().contains("Camera") ? 1 : 2;
        shadowOf(list).performItemClick(camera);
        ShadowActivity.IntentForResult pick = shadowOf(albums).getNextStartedActivityForResult();
        VideoChooserGridActivity grid = Robolectric.buildActivity(VideoChooserGridActivity.class, pick.intent).setup().get();
        GridView videos = grid.findViewById(R.id.image_multi_chooser_grid);
        // The camera album holds two of the three rows.
        idleUntil(() -> videos.getAdapter().getCount() == 2);
        // Position 1 is a.mp4 when the grid keeps the rows' order b, a, which is what the final
        // assertion expects.
        videos.getAdapter().getView(1, null, videos).findViewById(R.id.img_checkable).performClick();
        grid.findViewById(R.id.image_multi_chooser_bt_confirm).performClick();

        // The grid's code is checked here, and RESULT_OK is then passed on with its intent.
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        shadowOf(albums).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(albums).getResultCode());
        ArrayList<String> chosen = shadowOf(albums).getResultIntent().getStringArrayListExtra("videos");
        assertEquals(Collections.singletonList("/sdcard/DCIM/Camera/a.mp4"), chosen);
    }

    /**
     * Polls for up to 10000 ms, running queued main-looper tasks and yielding so background
     * loaders can post their results. On timeout it returns quietly and leaves the following
     * assertion to fail.
     */
    private static void idleUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
    }
}

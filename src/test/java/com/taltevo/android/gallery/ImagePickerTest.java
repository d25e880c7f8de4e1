/*
 * Drives the multi-image picker from start to finish against an in-process media store. A
 * ContentProvider registered under the MediaStore authority answers every query with four fixed
 * paths, and the folder list groups them. A click on a folder starts the grid for result, where
 * two cells are checked and confirmed. The grid's result is then fed back, so the folder list
 * finishes with the chosen paths. Robolectric only records started activities, so each next screen
 * is built by hand from the recorded intent.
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

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking pictures, as a post or a complaint asks for them: the device's pictures by folder, two checked in
 * a folder's grid and handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /** The device's media store, holding three pictures of the camera folder and one screenshot. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query gets the same four rows, whatever its URI, selection or order.
         * MatrixCursor.addRow rejects a row whose length differs from the column count, so the
         * picker must ask for exactly one column, and that column receives the path. Row order is
         * what the grid shows later: the camera pictures come as c, b, a.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/c.jpg"});
            cursor.addRow(new Object[]{"/sdcard/Pictures/Screenshots/s.png"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/b.jpg"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/a.jpg"});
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
    public void checkedPicturesAreHandedBack() {
        // Registering under MediaStore.AUTHORITY sends the activity's media queries to Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ImageChooserActivity.class).putExtra("img_request_num", 9);
        ImageChooserActivity folders = Robolectric.buildActivity(ImageChooserActivity.class, start).setup().get();
        ListView list = folders.findViewById(R.id.image_multi_chooser_list);
        // The four rows sit in two parent folders, so the list is expected to have two entries.
        assertEquals(2, list.getAdapter().getCount());

        // Position 0 must be the camera folder, since its grid is expected to show three pictures.
        shadowOf(list).performItemClick(0);
        ShadowActivity.IntentForResult pick = shadowOf(folders).getNextStartedActivityForResult();
        ImageChooserGridActivity grid = Robolectric.buildActivity(ImageChooserGridActivity.class, pick.intent).setup().get();
        GridView pictures = grid.findViewById(R.id.image_multi_chooser_grid);
        assertEquals(3, pictures.getAdapter().getCount());
        // Grid positions 0 and 2 of the camera rows c, b, a pick c.jpg and a.jpg, the order the
        // final assertion expects.
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.img_checkable).performClick();
        pictures.getAdapter().getView(2, null, pictures).findViewById(R.id.img_checkable).performClick();
        grid.findViewById(R.id.image_multi_chooser_bt_confirm).performClick();

        // The grid's result code and intent are passed on by hand, as onActivityResult would
        // receive them. The folder list's own result is read only after this.
        shadowOf(folders).receiveResult(pick.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/c.jpg", "/sdcard/DCIM/Camera/a.jpg"),
                shadowOf(folders).getResultIntent().getStringArrayListExtra("files"));
    }
}

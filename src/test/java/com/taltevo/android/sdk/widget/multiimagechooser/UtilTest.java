/*
 * Tests Util from the multi-image chooser against a media store served by a test ContentProvider
 * and real PNG files in a temporary folder. The provider returns the paths collected in PATHS as a
 * one-column cursor, and setUp clears the list and registers the provider under the media store
 * authority. The first test checks how LocalImgFileList groups the paths into folders. The second
 * waits for imgExcute to call back with a thumbnail.
 */
package com.taltevo.android.sdk.widget.multiimagechooser;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The multi-image chooser lists the device's images (the media store) by folder, newest folder first,
 * and shows small bitmaps of them.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * Files are written under a JUnit temporary folder, which is deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's media store: its images, newest first as asked. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test fills it
         * before querying, and setUp clears it.
         */
        static final List<String> PATHS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // One DATA column with rows in PATHS order; projection, selection and sort are
            // ignored, so the order of adding stands for the store's newest-first order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : PATHS) {
                cursor.addRow(new Object[]{path});
            }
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
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Writes a real PNG of the given size so decoding has actual pixels; mkdirs tolerates a folder
     * that already exists.
     */
    private String image(String dir, String name, int width, int height) throws Exception {
        File parent = new File(folder.getRoot(), dir);
        parent.mkdirs();
        File file = new File(parent, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Before
    public void setUp() {
        MediaStoreProvider.PATHS.clear();
        // Registered under MediaStore.AUTHORITY, so queries on media store URIs reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Test
    public void listsTheDevicesImagesByFolder() throws Exception {
        // Added in the order c2, s1, c1, so Camera is seen first and c1 becomes the second entry
        // in Camera.
        MediaStoreProvider.PATHS.add(image("Camera", "c2.png", 10, 10));
        MediaStoreProvider.PATHS.add(image("Screenshots", "s1.png", 10, 10));
        MediaStoreProvider.PATHS.add(image("Camera", "c1.png", 10, 10));

        List<FileTraversal> folders = new Util(RuntimeEnvironment.getApplication()).LocalImgFileList();

        // The paths fall into two folders named after their parent directory, and each folder
        // keeps the order in which its files were seen.
        assertEquals(2, folders.size());
        assertEquals("Camera", folders.get(0).filename);
        assertEquals(2, folders.get(0).filecontent.size());
        assertTrue(folders.get(0).filecontent.get(1).endsWith("c1.png"));
        assertEquals("Screenshots", folders.get(1).filename);
        assertEquals(1, folders.get(1).filecontent.size());
    }

    @Test
    public void thumbnailIsASmallBitmapOfTheImage() throws Exception {
        String path = image("Camera", "big.png", 1600, 800);
        final List<Bitmap> results = new ArrayList<>();

        // A null ImageView is passed; the callback receives the view back together with the
        // bitmap.
        new Util(RuntimeEnvironment.getApplication()).imgExcute(null, new ImgCallBack() {
            @Override
            public void resultImgCall(ImageView view, Bitmap image) {
                results.add(image);
            }
        }, path);
        // The thumbnail arrives asynchronously, so for up to 10 s the test advances the main
        // looper by 100 ms and sleeps 20 ms, giving background work time to post its result.
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        assertEquals(1, results.size());
        assertNotNull(results.get(0));
        // A 1600 × 800 image comes back as 200 × 100: reduced 8 times with its 2:1 shape kept.
        assertEquals(200, results.get(0).getWidth());
        assertEquals(100, results.get(0).getHeight());
    }
}

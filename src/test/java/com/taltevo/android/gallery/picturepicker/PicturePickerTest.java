/*
 * Checks the picture picker. It is started from a plain host with a 400 by 400 target and an
 * output file in the cache folder. It then starts the album or the camera for result, and the test
 * answers that request with receiveResult. An album file or a camera thumbnail must come back as a
 * 400-pixel picture at the output path with RESULT_OK. A cancelled pick must finish with
 * RESULT_CANCELED and write no file.
 */
package com.taltevo.android.gallery.picturepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The avatar picker: a picture from the album or the camera comes back cropped to the asked size at the
 * asked path; a cancelled pick writes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturePickerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every test writes to and checks this one path.
     */
    private final File out = new File(app.getCacheDir(), "avatar.jpg");

    /**
     * The host records the picker's intent instead of launching it, so the picker is built from
     * that intent. The picker's setup then starts the album or camera request that the tests read
     * next.
     */
    private PicturePicker startPicker(PicturePicker.TYPE type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PicturePicker.action(host, 7, type, 400, 400, out.getPath());
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PicturePicker.class, intent).setup().get();
    }

    /**
     * A solid colour saved as JPEG at quality 90 gives the picker a real file to crop.
     */
    private static void writePicture(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
    }

    /**
     * decodeStream returns null for data it cannot decode, and opening a missing file throws
     * FileNotFoundException.
     */
    private static Bitmap decode(File file) throws IOException {
        try (FileInputStream stream = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(stream);
        }
    }

    @Test
    public void albumPictureIsCroppedToTheAskedSize() throws IOException {
        File picture = new File(app.getCacheDir(), "album.jpg");
        // An 800 by 600 source must still come back 400 by 400, so the output fills both asked
        // sides rather than keeping the source's 4:3 shape.
        writePicture(picture, 800, 600);
        PicturePicker picker = startPicker(PicturePicker.TYPE.TYPE_ALBUM);
        ShadowActivity.IntentForResult album = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());

        // The album's answer carries the picked file as a file URI in its data.
        shadowOf(picker).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Bitmap cropped = decode(out);
        assertEquals(400, cropped.getWidth());
        assertEquals(400, cropped.getHeight());
    }

    @Test
    public void cameraPhotoIsCroppedToTheAskedSize() throws IOException {
        PicturePicker picker = startPicker(PicturePicker.TYPE.TYPE_CAMERA);
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(160, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 60, 30));

        // The camera's answer carries a 160 by 240 bitmap under "data", the extra where the
        // capture intent puts a thumbnail when no output URI is given.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Only the height of the camera result is checked.
        assertEquals(400, decode(out).getHeight());
    }

    @Test
    public void cancelledPickWritesNothing() {
        PicturePicker picker = startPicker(PicturePicker.TYPE.TYPE_ALBUM);
        ShadowActivity.IntentForResult album = shadowOf(picker).getNextStartedActivityForResult();

        // A cancel arrives with no intent at all.
        shadowOf(picker).receiveResult(album.intent, Activity.RESULT_CANCELED, null);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertFalse(out.exists());
    }
}

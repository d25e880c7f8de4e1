/*
 * Opens the camera or the album and stores its answer as a file in the cache directory, answering
 * the caller with that path under result-path. startPicker and received are package-wide helpers
 * that PicturePicker also uses: the first launches the system activity for a result, and the
 * second stores what came back in a given file. mTarget is chosen in onCreate, kept across a
 * rebuild through the saved state, and filled in onActivityResult.
 */
package com.taltevo.android.gallery.picturepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo or picks one from the album and answers with its local file in "result-path".
 */
public class PicturePickerWithoutCrop extends Activity {

    /**
     * Package-visible so that PicturePicker builds and reads the same extras and the same result
     * key.
     */
    static final String KEY_TYPE = "picker-type";
    static final String KEY_RESULT_PATH = "result-path";
    private static final int REQUEST_PICK = 1;

    private File mTarget;

    public static Intent buildIntent(Context context, PickerType type) {
        Intent intent = new Intent(context, PicturePickerWithoutCrop.class);
        intent.putExtra(KEY_TYPE, type.name());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A timestamped name in the cache directory, replaced by the saved path when the activity
        // is rebuilt.
        mTarget = new File(getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
        if (savedInstanceState != null) {
            // After a rebuild the picker is already running, so the target is restored and no
            // second picker starts.
            mTarget = new File(savedInstanceState.getString(KEY_RESULT_PATH));
            return;
        }
        if (!startPicker(this, PickerType.valueOf(getIntent().getStringExtra(KEY_TYPE)), mTarget, REQUEST_PICK)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_RESULT_PATH, mTarget.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that could be stored in mTarget answers with its path; any other
        // outcome cancels, and the request code is not checked.
        if (resultCode == RESULT_OK && received(this, data, mTarget)) {
            setResult(RESULT_OK, new Intent().putExtra(KEY_RESULT_PATH, mTarget.getPath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Starts the camera (writing to target) or the album; false when the device has neither. */
    static boolean startPicker(Activity activity, PickerType type, File target, int requestCode) {
        Intent intent;
        // Any type other than camera opens the album.
        if (type == PickerType.TYPE_CAMERA) {
            // the camera answers with the photo in the result's "data" extra
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            // An album chooser over the media store's shared images, narrowed to image types.
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** After the picker: the camera's photo or the album's choice is written to target. */
    static boolean received(Activity activity, Intent data, File target) {
        // A cancelled or empty answer comes without an intent.
        if (data == null) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            // Without a content address, the answer is the camera's photo held in memory, which is
            // written as JPEG at quality 90.
            if (data.getData() == null) {
                Bitmap photo = data.getParcelableExtra("data");
                if (photo == null) {
                    return false;
                }
                out = new FileOutputStream(target);
                return photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            in = activity.getContentResolver().openInputStream(data.getData());
            if (in == null) {
                return false;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Wraps the picker of PicturePickerWithoutCrop in a crop step. A caller starts it through action
 * with a type, a size and an output path carried as extras. onCreate maps TYPE to PickerType and
 * has the shared startPicker open the camera or the album, with a timestamped source file in the
 * cache directory. onActivityResult stores the answer in that file through received, crops it to
 * the asked size into the output path and answers with that path under the shared result key. The
 * source file is deleted after every answer, whatever the outcome.
 */
package com.taltevo.android.gallery.picturepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo or picks one from the album, crops it to the middle square of the asked size and
 * writes it as JPEG to the asked path; the caller then reads that path.
 */
public class PicturePicker extends Activity {

    /**
     * The choice callers pass in; onCreate compares it with TYPE_CAMERA, so any other value means
     * album.
     */
    public enum TYPE {
        TYPE_CAMERA, TYPE_ALBUM
    }

    private static final String KEY_TYPE = "picker-type";
    private static final String KEY_WIDTH = "picker-width";
    private static final String KEY_HEIGHT = "picker-height";
    private static final String KEY_OUT_PATH = "picker-out-path";
    private static final int REQUEST_PICK = 1;

    private File mSource;

    public static void action(Activity activity, int requestCode, TYPE type, int width, int height, String outPath) {
        activity.startActivityForResult(buildIntent(activity, type, width, height, outPath), requestCode);
    }

    /**
     * The result goes to the fragment's onActivityResult; the fragment must be attached, because
     * the intent is built from getActivity.
     */
    public static void action(Fragment fragment, int requestCode, TYPE type, int width, int height, String outPath) {
        fragment.startActivityForResult(buildIntent(fragment.getActivity(), type, width, height, outPath), requestCode);
    }

    private static Intent buildIntent(Context context, TYPE type, int width, int height, String outPath) {
        Intent intent = new Intent(context, PicturePicker.class);
        // The type travels by name and is read back with TYPE.valueOf.
        intent.putExtra(KEY_TYPE, type.name());
        intent.putExtra(KEY_WIDTH, width);
        intent.putExtra(KEY_HEIGHT, height);
        intent.putExtra(KEY_OUT_PATH, outPath);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh source name on each start, replaced below when the activity is rebuilt.
        mSource = new File(getCacheDir(), "picture_src_" + System.currentTimeMillis() + ".jpg");
        if (savedInstanceState != null) {
            // On a rebuild the picker is already open, so only the saved source file is restored
            // and no second picker starts; the key named for the output path carries the source
            // path here.
            mSource = new File(savedInstanceState.getString(KEY_OUT_PATH));
            return;
        }
        PickerType pickerType = TYPE.valueOf(getIntent().getStringExtra(KEY_TYPE)) == TYPE.TYPE_CAMERA
                ? PickerType.TYPE_CAMERA : PickerType.TYPE_ALBUM;
        // startPicker returns false when no app handles the request, and the activity then cancels
        // at once.
        if (!PicturePickerWithoutCrop.startPicker(this, pickerType, mSource, REQUEST_PICK)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_OUT_PATH, mSource.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK needs all three steps: the picker said OK, received wrote its answer to
        // mSource, and crop wrote the output. Width and height default to 400 when the caller gave
        // none, and the request code is not checked.
        if (resultCode == RESULT_OK && PicturePickerWithoutCrop.received(this, data, mSource)
                && crop(mSource, getIntent().getIntExtra(KEY_WIDTH, 400), getIntent().getIntExtra(KEY_HEIGHT, 400),
                getIntent().getStringExtra(KEY_OUT_PATH))) {
            setResult(RESULT_OK, new Intent().putExtra(PicturePickerWithoutCrop.KEY_RESULT_PATH,
                    getIntent().getStringExtra(KEY_OUT_PATH)));
        } else {
            setResult(RESULT_CANCELED);
        }
        // The source is only an intermediate copy, so it is removed after success and failure
        // alike.
        mSource.delete();
        finish();
    }

    private static boolean crop(File source, int width, int height, String outPath) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(source);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null || outPath == null) {
                return false;
            }
            // extractThumbnail scales the picture to cover width by height and cuts away the
            // overflow around the centre: a 1200x800 photo asked at 400x400 becomes 600x400, and
            // its middle 400x400 is kept.
            Bitmap cropped = ThumbnailUtils.extractThumbnail(bitmap, width, height);
            out = new FileOutputStream(outPath);
            // The result is whatever compress reports; null decode or a null output path returned
            // false above.
            return cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

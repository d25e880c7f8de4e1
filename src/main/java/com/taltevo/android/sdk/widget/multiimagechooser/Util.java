package com.taltevo.android.sdk.widget.multiimagechooser;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * The device's images for the multi-image chooser: the folders that hold them (from the media
 * store, newest first) and small bitmaps of them, decoded off the main thread.
 */
public class Util {

    /** the longest side of a thumbnail, in pixels */
    private static final int THUMBNAIL_SIZE = 200;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Util(Context context) {
        mContext = context;
    }

    /**
     * @return one FileTraversal per folder with images, in the order of each folder's newest image
     */
    public List<FileTraversal> LocalImgFileList() {
        Map<String, FileTraversal> folders = new LinkedHashMap<>();
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return new ArrayList<>();
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                File parent = new File(path).getParentFile();
                String folder = parent == null ? "" : parent.getAbsolutePath();
                FileTraversal traversal = folders.get(folder);
                if (traversal == null) {
                    traversal = new FileTraversal();
                    traversal.filename = parent == null ? "" : parent.getName();
                    folders.put(folder, traversal);
                }
                traversal.filecontent.add(path);
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<>(folders.values());
    }

    /**
     * Decodes a thumbnail of the image at path and hands it (null when it cannot be read) with
     * imageView to callBack on the main thread.
     */
    public void imgExcute(final ImageView imageView, final ImgCallBack callBack, final String path) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decodeThumbnail(path);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.resultImgCall(imageView, bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap decodeThumbnail(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMBNAIL_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}

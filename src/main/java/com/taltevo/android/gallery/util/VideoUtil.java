/*
 * Reads the device's videos from the media store, newest modified first, into VideoInfo items;
 * makes a small thumbnail for a path; and hands a file to an app that plays video. The methods are
 * independent and share only the context given at construction.
 */
package com.taltevo.android.gallery.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.taltevo.android.gallery.module.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's videos (media store), their thumbnails, and playing one in the system player.
 */
public class VideoUtil {

    private final Context context;

    public VideoUtil(Context context) {
        this.context = context;
    }

    public List<VideoInfo> getVideoList() {
        List<VideoInfo> list = new ArrayList<VideoInfo>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        // With no selection every external video is listed; column 0 is the path and column 1 the
        // folder, in projection order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        // A null cursor gives an empty list, not null.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                VideoInfo info = new VideoInfo();
                info.setFilePath(cursor.getString(0));
                info.setBucketDisplayName(cursor.getString(1));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public Bitmap getVideoThumbnail(String filePath) {
        if (filePath == null) {
            return null;
        }
        if (filePath.startsWith("file://")) {
            filePath = filePath.substring("file://".length());
        }
        // MINI_KIND asks for the small thumbnail; null comes back when none can be made.
        return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    public static void playVideo(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "video/*");
        // NEW_TASK lets a context that is not an Activity start the player.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

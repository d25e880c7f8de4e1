/*
 * Produces the bytes of an image file shrunk to fit an upload byte limit. getBitmapByte reads only
 * the header to learn dimensions and MIME type, returns small JPEG files untouched, and passes
 * everything else to zoomImage, which re-encodes as JPEG at quality 90 at halving resolutions
 * until the output fits. JPEG and PNG re-decode at each larger sample size, while other types
 * decode once and scale that bitmap down. A null result means the file was missing, unreadable or
 * undecodable, or that no tried size fit.
 */
package com.taltevo.android.volley.vendor.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();


    public static byte[] getBitmapByte(String path, long targetSize) {
        Logger.d(TAG, "getBitmapByte");
        byte[] result = null;
        // The do-while(false) block lets each case break out to the single return.
        do {
            if (!new File(path).exists()) {

                Logger.w(TAG, "getBitmapByte 文件不存在:" + path);
                break;
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth, outHeight and outMimeType without allocating
            // pixels; the same options object is handed to zoomImage, which relies on these
            // values.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            Logger.d(TAG, "getBitmapByte 转换图片,原始尺寸w,h=" + opts.outWidth + "," + opts.outHeight + "," + opts.outMimeType);
            if ("image/jpeg".equalsIgnoreCase(opts.outMimeType)) {
                // A JPEG already within the limit is sent as its raw file bytes; a read failure
                // turns the result into null rather than falling back to re-encoding.
                if(new File(path).length() <= targetSize) {
                    File file = new File(path);
                    byte[] buffer = null;
                    InputStream in = null;
                    try {
                        in = new FileInputStream(file);
                        buffer = new byte[(int) file.length()];
                        in.read(buffer);
                        in.close();
                        Logger.d(TAG, "getBitmapByte 图片是jpg，并且小于" + targetSize + ",直接上传");
                    } catch (Exception exx) {
                        exx.printStackTrace();
                        buffer = null;
                    }

                    result = buffer;
                    break;
                } else {
                    result = zoomImage(path, true, opts, targetSize);
                }
            } else if ("image/png".equalsIgnoreCase(opts.outMimeType)) {

                // PNG is always re-encoded, even when small, because every zoomImage output is
                // JPEG.
                result = zoomImage(path, true, opts, targetSize);
            } else {
                // Other types, or a header the decoder did not recognise (null MIME type), take
                // the decode-once-and-scale path.
                result = zoomImage(path, false, opts, targetSize);
            }


        } while (false);

        return result;
    }

    private static final byte[] zoomImage(String path, boolean btest, BitmapFactory.Options opts, long targetSize) {
        Logger.d(TAG, "zoomImage 转换图片,原始尺寸w,h=" + opts.outWidth + "," + opts.outHeight + "," + opts.outMimeType);
        byte[] result = null;
        int w = opts.outWidth;
        int h = opts.outHeight;

        // Switches the shared options from bounds-only to a full pixel decode, starting at full
        // resolution.
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;

        if (btest) {
            // Each pass decodes at the current inSampleSize, compresses to JPEG and keeps the
            // bytes once they fit; a decode or compress failure, such as running out of memory, is
            // logged and the loop moves on to the next size.
            do {

                try {
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeFile(path, opts);

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                    bos.close();
                    Logger.d(TAG, "zoomImage 转换大小 , inSampleSize=" + opts.inSampleSize + ", result.length = " + bos.size() + " 结果图片大小" + bitmap.getWidth() + "," + bitmap.getHeight());

                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }

                    if (bos.size() <= targetSize) {
                        result = bos.toByteArray();
                        break;
                    }
                } catch (Throwable tx) {
                    Logger.w(TAG, "zoomImage 转换<异常>大小 w,h=" + w / opts.inSampleSize + "," + h / opts.inSampleSize + ", inSampleSize=" + opts.inSampleSize);
                    tx.printStackTrace();

                }


                // The sample size goes 1, 2, 4, 8, 16, 32, and reaching 64 ends the loop, so there
                // are at most six attempts. The loop also stops when a side would shrink to zero:
                // a 20-pixel-wide image is tried up to 16, then 20/32 is 0.
                opts.inSampleSize = opts.inSampleSize << 1;
                if (opts.inSampleSize >= 64) {
                    break;
                }

                if (w / opts.inSampleSize == 0 || h / opts.inSampleSize == 0) {
                    break;
                }

            } while (true);
        } else {
            Bitmap bitmap = null;
            try {
                // The full-size decode happens once here; an exception or a null bitmap returns
                // null immediately.
                bitmap = BitmapFactory.decodeFile(path, opts);

            } catch (Throwable tx) {
                tx.printStackTrace();
                Logger.w(TAG, "zoomImage decodeFile失败");
                return null;
            }
            if(null != bitmap) {

                w = bitmap.getWidth();
                h = bitmap.getHeight();
                int scale = 1;
                do {


                    try {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();

                        // At scale 1 the decoded bitmap is compressed as is; at a larger scale a
                        // temporary copy is made, for example 1000x800 at scale 4 becomes 250x200,
                        // and it is recycled after compression.
                        if(scale == 1) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                        } else {

                            Bitmap bm = Bitmap.createScaledBitmap(bitmap, w/scale, h/scale, true);
                            bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);

                            Logger.d(TAG, "zoomImage 转换大小" + "scale=" + scale + ", result.length = " + bos.size() + " 结果图片大小" + bm.getWidth() + "," + bm.getHeight());

                            bm.recycle();
                        }

                        bos.close();


                        // The source bitmap is released here on success, after the scaled copies
                        // that depend on it are done.
                        if (bos.size() <= targetSize) {
                            result = bos.toByteArray();
                            bitmap.recycle();
                            break;
                        }
                    } catch (Throwable tx) {
                        Logger.w(TAG, "zoomImage 转换<异常>大小 w,h=" + opts.outWidth / scale + "," + opts.outHeight / scale + ", scale=" + scale);
                        tx.printStackTrace();

                    }


                    // Same doubling and stop rules as the sample-size loop above.
                    scale = scale << 1;
                    if (scale >= 64) {
                        break;
                    }

                    if (w / scale == 0 || h / scale == 0) {
                        break;
                    }

                } while (true);
            } else {
                Logger.w(TAG, "zoomImage decodeFile失败,解码库返回null");
                return null;
            }
        }

        if(null == result) {
            Logger.w(TAG, "zoomImage 失败");
        }
        return result;
    }

}

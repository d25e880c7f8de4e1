/*
 * Turns QR decode results into app actions and decodes QR codes from bitmaps. A Result's text is
 * first Base64-decoded through QRCodeUtils, falling back to the raw text when that throws, then
 * matched against the interior QR form. A match starts QRCodeService with the extracted id, and
 * the boolean result tells the caller whether the text was consumed. showDialog offers to open any
 * text through UrlHandler, and handleQRCodeFormPhoto reads a QR code out of a Bitmap with ZXing.
 */
package com.taltevo.android.support.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltevo.android.R;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.tools.Utils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Decoder {

    public static final String RESULT_TEXT = "result-text";
    public static final boolean SUPPORT_SOUND_AND_VIBRATE = true;
    public static final boolean SUPPORT_RETURN_BITMAP = false;
    public static final boolean SUPPORT_EXTERNAL_URL = true;
    public static final boolean SUPPORT_SCAN_OTHER_CODE = false;

    private static final String TAG = Decoder.class.getName();

    private static Decoder mDecoder;

    private Decoder() {
    }

    /**
     * Creates the instance on first use; the second check inside the lock returns an instance
     * another thread created while this one waited.
     */
    public static Decoder getInstance() {
        if (mDecoder == null) {
            synchronized (Decoder.class) {
                if (mDecoder != null) {
                    return mDecoder;
                }
                mDecoder = new Decoder();
            }
        }
        return mDecoder;
    }

    /**
     * QRCode Text. 本地二维码和外链二维码
     *
     * @return true:已处理
     */
    public boolean handleResult(final Activity activity, Result obj) {

        // Null results and text that Utils.isNullString rejects are reported as unhandled, so the
        // caller keeps control of them.
        if (obj == null || Utils.isNullString(obj.getText())) {
            return false;
        }

        ELog.d(TAG, "QRCode obj.text:" + obj.getText());

        String text = obj.getText();

        try {
            text = QRCodeUtils.base64ToString(obj.getText());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // text still holds the raw value here, because the Base64 assignment above never
            // completed.
            return handleResult(activity, text);
        }

        return handleResult(activity, text);
    }

    /**
     * QRCode Text. 本地二维码和外链二维码
     *
     * @return true:已处理
     */
    public boolean handleResult(final Activity activity, final String text) {

        return isInteriorUri(activity, text);
    }

    /**
     * 内部二维码: .../qr?qrid=420006
     */
    private static boolean isInteriorUri(final Activity activity, String text) {
        ELog.d(TAG, "url:" + text);
        if (QRCodeUtils.isInteriorQR(text)) {

            // Captures what follows qr?qrid= up to the next '?' or the end; for .../qr?qrid=420006
            // the group is 420006, and only the first occurrence is used.
            Pattern pattern = Pattern.compile("qr[?]qrid=([^?]*)");
            Matcher matcher = pattern.matcher(text);
            if (matcher.find() && !Utils.isNullString(matcher.group(1))) {
                Bundle bundle = new Bundle();
                bundle.putString("qrId", matcher.group(1));
                // The id travels under the key qrId with request type 1; returning true marks the
                // text as handled.
                QRCodeService.startService(activity,
                        1, bundle);
                return true;
            }
        }
        return false;
    }

    /**
     * Both buttons close the activity, and only confirm first passes the text to
     * UrlHandler.redirect. A null bitmap leaves the dialog without an icon.
     */
    public static void showDialog(final Activity activity, final String text, Bitmap bm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        if (bm == null) {
            builder.setIcon(null);
        } else {
            BitmapDrawable dra = new BitmapDrawable(bm);
            builder.setIcon(dra);
        }
        builder.setTitle(R.string.others_name_2dimention_code);
        builder.setMessage(text);
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        builder.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startViewActivity(activity, text);
                activity.finish();
            }
        });
        builder.create().show();
    }

    private static void startViewActivity(Activity activity, String uri) {
        // Empty text is dropped without redirecting.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        UrlHandler.redirect(activity, uri);
    }

    public static String handleQRCodeFormPhoto(Bitmap bitmap) {

        // A recycled bitmap can no longer have its pixels read, so it is rejected up front along
        // with null.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        // Tells ZXing to decode byte segments as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        Result result = null;
        try {
            // Not-found, checksum and format failures are only logged, leaving result null so the
            // method returns null.
            result = reader.decode(bitmap1, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }

        if (result != null) {
            return result.getText();
        }
        return null;
    }
}

/*
 * Renders text as a QR code bitmap with ZXing and can draw a logo over its centre. The innermost
 * overload encodes the content, Base64-encoded if asked, crops the symbol to its set modules and
 * pads it with a background border. The middle overload adds the logo step, and the Context
 * overload supplies the launcher icon as logo and recycles it afterwards. Logo size is capped at
 * PROPORTION of the symbol's shorter side.
 */
package com.taltevo.android.support.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.taltevo.android.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class Encoder {

    /**
     * 二维码颜色 (前景色)
     */
    private static final int DEFAULT_FORECOLOR = 0xff000000;
    /**
     * 背景色
     */
    private static final int DEFAULT_BACKCOLOR = 0xffffffff;

    /**
     * Total padding in pixels, split evenly as a border of half this on each side.
     */
    private static final int DEFAULT_PADDING = 10;

    private static final int DEFAULT_SIZE = 400;

    public static final float PROPORTION = 0.25f;//logo占二维码的比例（0~1）最多四分之一

    /**
     * 生成二维码图片.
     *
     * @param content 二维码URL
     * @param context 上下文
     */
    public static Bitmap createQRCodeBitmap(String content, Context context, boolean isBase64Encode) {

        // The launcher icon serves as the logo, and its height is passed as the requested logo
        // size.
        Bitmap bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Bitmap bitmap = null;
        if (bgBitmap != null) {
            bitmap = createQRCodeBitmap(content, // content
                    DEFAULT_SIZE, // size
                    DEFAULT_PADDING, // padding
                    true, // logo
                    bgBitmap, // logoBm
                    bgBitmap.getHeight(), // logoSize
                    isBase64Encode);
        }

        // The logo was only needed to draw into the new bitmap, so it is recycled whether or not
        // encoding succeeded.
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
        }

        return bitmap;
    }

    /**
     * 生成二维码图片.
     *
     * @param content     二维码URL
     * @param size        二维码图片宽高
     * @param padding     边距
     * @param needRoundEd 是否在中心绘制logo
     * @param logoBm      中心二维码图片(logo)
     * @param logoSize    中心二维码图片(logo) 宽高
     */
    public static Bitmap createQRCodeBitmap(String content, int size, int padding,
                                            boolean needRoundEd, Bitmap logoBm, int logoSize, boolean isBase64Encode) {

        Bitmap bitmap = createQRCodeBitmap(content, size, DEFAULT_FORECOLOR,
                DEFAULT_BACKCOLOR, padding, isBase64Encode);

        if (bitmap == null || !needRoundEd) {
            return bitmap;
        }

        drawLogoToQRCodeBitmap(bitmap, logoBm, logoSize, padding);

        return bitmap;
    }

    public static Bitmap createQRCodeBitmap(String content, int size, int forecolor,
                                            int backgroudColor, int padding, boolean isBase64Encode) {
        Bitmap bitmap = null;

        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        // Highest error-correction level, leaving the most redundancy for the modules the logo
        // hides.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");

        BitMatrix bm = null;
        try {
            String mContent;
            if (!isBase64Encode) {
                mContent = content;
            } else {
                mContent = QRCodeUtils.stringToBase64(content);
            }
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            // The matrix is requested at size minus padding because the padding is added back
            // around the cropped symbol later.
            bm = multiFormatWriter.encode(mContent,
                    BarcodeFormat.QR_CODE, size - padding, size - padding, hints);


            // getEnclosingRectangle gives the left, top, width and height of the area holding set
            // bits, so the copy below drops the blank margin ZXing places around the symbol.
            int[] rect = bm.getEnclosingRectangle();
            int resWidth = rect[2] + 1;
            int resHeight = rect[3] + 1;

            int[] pixels = new int[resWidth * resHeight];
            for (int y = 0; y < resHeight; y++) {
                for (int x = 0; x < resWidth; x++) {
                    if (bm.get(rect[0] + x, rect[1] + y)) {
                        pixels[y * resWidth + x] = forecolor;
                    } else {
                        pixels[y * resWidth + x] = backgroudColor;
                    }
                }
            }

            // For example, size 400 and padding 10 encode at 390x390. If resWidth and resHeight
            // come to 370, the bitmap is 380x380 with the code drawn at offset 5, half the
            // padding, on every side.
            bitmap = Bitmap.createBitmap(resWidth + padding, resHeight + padding, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(backgroudColor);
            bitmap.setPixels(pixels, 0, resWidth, padding / 2, padding / 2, resWidth, resHeight);
        } catch (WriterException e) {

            e.printStackTrace();
        }

        return bitmap;
    }

    private static void drawLogoToQRCodeBitmap(Bitmap codeBitmap,
                                               Bitmap logoBitmap, int logoSize, int padding) {

        int codeWidth = codeBitmap.getWidth() - padding;
        int codeHeight = codeBitmap.getHeight() - padding;

        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();

        Rect src = new Rect(0, 0, logoWidth, logoHeight);

        // The logo takes the smaller of PROPORTION and logoSize over the code's shorter side.
        float proportionSize = Math.min(PROPORTION, (float) logoSize / Math.min(codeWidth, codeHeight));

        int maxLogoW = (int) (codeWidth * proportionSize);
        int maxLogoH = (int) (codeHeight * proportionSize);

        // One zoom factor for both axes keeps the logo's aspect ratio inside the maximum box.
        float zoom = Math.min((float) maxLogoW / logoWidth, (float) maxLogoH / logoHeight);

        int desWidth = (int) ((float) logoWidth * zoom);
        int desHeight = (int) ((float) logoHeight * zoom);

        // For example, a 370x370 code with padding 10 and logoSize 144 gets proportion 0.25, a
        // 92x92 box. A 184x184 logo then zooms by 0.5 to 92x92 and is placed at left = top = (380
        // - 92) / 2 = 144.
        int left = (codeWidth + padding - desWidth) / 2;
        int top = (codeHeight + padding - desHeight) / 2;

        Rect dst = new Rect(left, top, left + desWidth, top + desHeight);
        Canvas canvas = new Canvas(codeBitmap);
        canvas.drawBitmap(logoBitmap, src, dst, null);
    }

}

/*
 * Receives a loaded bitmap together with the ImageView passed to the load.
 */
package com.taltevo.android.sdk.widget.multiimagechooser;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
    public void resultImgCall(ImageView view, Bitmap image);
}

/*
 * Renders an HTML string into the text view with clickable links, optionally loading <img> sources
 * over the network. setHtmlFromString hands the view to a RemoteImageGetter before parsing,
 * because Html.fromHtml calls getDrawable for each image during the parse. getDrawable returns a
 * level-list drawable at once with a 48 dp placeholder, downloads the bitmap on a new thread and
 * posts the result to the main thread. There showImage adds the picture as level 1, sizes it and
 * sets the text again so the spans are laid out anew.
 */
package com.taltevo.android.sdk.widget.htmltextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taltevo.android.sdk.widget.R;

import java.io.InputStream;
import java.net.URL;

/*
 * A text view that shows HTML, links clickable. RemoteImageGetter shows <img> pictures from their
 * URLs: a grey box first, the picture (scaled to the view's width at most) once it is downloaded.
 */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view must be set on the getter before fromHtml runs, because getDrawable reads it during
     * parsing. A getter without a view returns drawables with no levels.
     */
    public void setHtmlFromString(String html, Html.ImageGetter imageGetter) {
        if (imageGetter instanceof RemoteImageGetter) {
            ((RemoteImageGetter) imageGetter).mTextView = this;
        }
        // A null html is shown as empty text.
        setText(Html.fromHtml(html == null ? "" : html, imageGetter, null));
        // LinkMovementMethod makes the URL spans respond to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static class RemoteImageGetter implements Html.ImageGetter {

        private final Handler mHandler = new Handler(Looper.getMainLooper());
        /**
         * This field is package-private so HtmlTextView can set it; one getter serves the view it
         * was last given to.
         */
        TextView mTextView;

        @Override
        public Drawable getDrawable(final String source) {
            final LevelListDrawable drawable = new LevelListDrawable();
            if (mTextView == null) {
                return drawable;
            }
            Drawable placeholder = ContextCompat.getDrawable(mTextView.getContext(), R.drawable.sdk_grey);
            int size = (int) (48 * mTextView.getResources().getDisplayMetrics().density);
            // Level 0, a drawable's default level, shows the grey placeholder until the download
            // ends.
            drawable.addLevel(0, 0, placeholder);
            drawable.setBounds(0, 0, size, size);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    // The download runs off the main thread. Any failure, including a malformed
                    // URL, leaves bitmap null.
                    try (InputStream in = new URL(source).openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (Exception e) {
                        // the placeholder stays
                    }
                    final Bitmap image = bitmap;
                    // The result is posted to the main looper, because the text view may only be
                    // changed there.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showImage(drawable, image);
                        }
                    });
                }
            }).start();
            return drawable;
        }

        private void showImage(LevelListDrawable drawable, Bitmap bitmap) {
            if (bitmap == null || mTextView == null) {
                return;
            }
            int maxWidth = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Only wider pictures are scaled, keeping their aspect ratio: an 800x600 bitmap in a
            // 400 px content area becomes 400x300. A view not yet laid out (maxWidth 0 or less)
            // keeps the bitmap's size.
            if (maxWidth > 0 && width > maxWidth) {
                height = height * maxWidth / width;
                width = maxWidth;
            }
            drawable.addLevel(1, 1, new BitmapDrawable(mTextView.getResources(), bitmap));
            drawable.setBounds(0, 0, width, height);
            drawable.setLevel(1);
            // Setting the same text again makes the view lay out the image span with its new
            // bounds.
            mTextView.setText(mTextView.getText());
        }
    }
}

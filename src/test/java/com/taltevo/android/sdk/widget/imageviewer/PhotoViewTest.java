/*
 * Pages three PhotoViews in a HackyViewPager and checks each picture's fit, double-tap zoom and
 * rotation by reading its image matrix. setUp builds the pager with an adapter that hands out
 * prebuilt views, attaches it and drains the looper, so every page is laid out and fitted before
 * the tests run. scaleOf gets the scale from the matrix in a way that also holds after rotation,
 * and doubleTap sends two quick taps.
 */
package com.taltevo.android.sdk.widget.imageviewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The image viewer (as ImageViewerActivity): pictures in PhotoViews paged by a HackyViewPager; a
 * picture fits its page, a double tap zooms it in and another one back out, and it can be turned.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    private HackyViewPager pager;
    /**
     * Shared by the adapter and the tests, so a test can reach the PhotoView shown at any
     * position.
     */
    private final List<PhotoView> pages = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new HackyViewPager(activity);
        for (int i = 0; i < 3; i++) {
            PhotoView view = new PhotoView(activity);
            // Every picture is 200 × 100, a 2:1 shape, which the expected fit scales are worked
            // out from.
            view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
            pages.add(view);
        }
        // Each position always gets the same prebuilt view; instantiateItem returns the view
        // itself, so isViewFromObject can compare by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        // Layout has to run before the PhotoViews have a size to fit their pictures to.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the scale as hypot(scaleX, skewY), which stays correct after rotation: at 90° MSCALE_X
     * is 0 and MSKEW_Y carries the scale, so the result is still the scale and not 0.
     */
    private static float scaleOf(PhotoView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * The second down comes 150 ms after the first, inside the standard double-tap timeout, so the
     * two taps count as one double tap.
     */
    private static void doubleTap(View view, float x, float y) {
        long t = 1000;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void pagesAndZoomsByDoubleTap() {
        // false switches without smooth scrolling, so the current item changes at once.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        PhotoView photo = pages.get(pager.getCurrentItem());
        assertEquals(1, pager.getCurrentItem());

        // a 200 x 100 picture fits the page's width
        float fit = scaleOf(photo);
        // Width is expected to be the limiting side here, so the fit is width / 200; for a 400 px
        // wide page the fit is 2.
        assertEquals(photo.getWidth() / 200f, fit, 1e-3);

        doubleTap(photo, photo.getWidth() / 2f, photo.getHeight() / 2f);
        // One double tap is expected to double the fitted scale, and a second one to return it to
        // the fit.
        assertEquals(2 * fit, scaleOf(photo), 1e-3);

        doubleTap(photo, photo.getWidth() / 2f, photo.getHeight() / 2f);
        assertEquals(fit, scaleOf(photo), 1e-3);
    }

    @Test
    public void turnedPictureFitsTheOtherWay() {
        PhotoView photo = pages.get(0);
        float fit = scaleOf(photo);

        // A quarter turn; the page itself keeps its size.
        photo.setPhotoViewRotation(90);

        // turned, the picture's 200 px side runs down the page
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        // At 90° the cosine term is zero, so MSCALE_X is about 0 and the scale is held in the skew
        // entries.
        assertEquals(0f, values[Matrix.MSCALE_X], 1e-3);
        // Turned, the picture is 100 wide and 200 tall, so the fit is the smaller of width / 100
        // and height / 200.
        assertEquals(Math.min(photo.getWidth() / 100f, photo.getHeight() / 200f), scaleOf(photo), 1e-3);
    }
}

/*
 * Shows a picture through two matrices combined in applyMatrix. mBaseMatrix rotates the drawable
 * about its centre and fits it, centred, into the padded view; mSuppMatrix holds the user's zoom
 * and pan on top of that. The base is rebuilt when the size, drawable or rotation changes, and a
 * new drawable also clears the zoom. Touches feed a scale detector and a gesture detector that
 * update mSuppMatrix. After each change, applyMatrix clamps the picture to the view's edges before
 * setting the image matrix.
 */
package com.taltevo.android.sdk.widget.imageviewer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

/*
 * An image view for the image viewer: the picture fits the view, centred and turned by the set
 * rotation; a double tap zooms in at the tapped point (and back out), a pinch zooms between 1x and
 * MAX_SCALE, and a zoomed picture is dragged within its edges. While the picture is zoomed the
 * pager around it does not take the drag.
 */
public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Holds the rotation plus the fit of the drawable into the content area.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * Holds the user's zoom and pan, applied after the base; its scale is what getScale reports,
     * with 1 meaning fitted.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * mBaseMatrix followed by mSuppMatrix; this is the matrix passed to setImageMatrix.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * A scratch array for reading matrix values, reused on every getScale call.
     */
    private final float[] mValues = new float[9];
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private float mRotation;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the MATRIX scale type, the drawable is placed only by setImageMatrix, so the two
        // matrices fully decide where it appears.
        super.setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector follow the rest of the gesture, which
                // double tap and scroll need.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x, a double tap goes to 2x; otherwise it goes back to 1x. The factor
                // passed on is relative: at 1.5x it is 2 / 1.5.
                float target = getScale() < DOUBLE_TAP_SCALE ? DOUBLE_TAP_SCALE : 1f;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x there is nothing to pan, so the drag is not applied.
                if (getScale() <= 1f) {
                    return false;
                }
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setPhotoViewRotation(float rotationDegree) {
        // Java's % keeps the sign, so the rotation stays in (-360, 360). The zoom in mSuppMatrix
        // is kept while the base is rebuilt.
        mRotation = rotationDegree % 360;
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mSuppMatrix == null) {
            // set by the super constructor from the layout's src, before this view is set up
            return;
        }
        // A new picture starts unzoomed and centred.
        mSuppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        ViewParent parent = getParent();
        if (parent != null) {
            // While the picture is zoomed, the parent may not intercept, so drags pan the picture.
            // On up or cancel the request is lifted, and at 1x the pager can take swipes.
            parent.requestDisallowInterceptTouchEvent(getScale() > 1f
                    && event.getActionMasked() != MotionEvent.ACTION_UP
                    && event.getActionMasked() != MotionEvent.ACTION_CANCEL);
        }
        // Every touch is consumed, so the detectors see whole gestures.
        return true;
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        // This is the length of the matrix's first column. mSuppMatrix only scales uniformly and
        // translates, so the length equals its scale factor.
        return (float) Math.hypot(mValues[Matrix.MSCALE_X], mValues[Matrix.MSKEW_Y]);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // The target is clamped to [1, MAX_SCALE] and turned back into a factor. At 2.5x, a pinch
        // factor of 1.6 would reach 4x, so 3 / 2.5 = 1.2 is applied about the focus point.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        mSuppMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mBaseMatrix.reset();
        // With no drawable, an unmeasured view, or a drawable without intrinsic size such as a
        // plain colour, the base stays the identity.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            applyMatrix();
            return;
        }
        RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix rotation = new Matrix();
        // Rotating about the source centre and mapping the bounds gives the box to fit; a 400x200
        // picture turned 90 degrees is fitted as 200x400.
        rotation.setRotate(mRotation, source.centerX(), source.centerY());
        RectF rotated = new RectF();
        rotation.mapRect(rotated, source);
        mBaseMatrix.set(rotation);
        // CENTER scales uniformly to fit inside the content area and centres the result; it is
        // applied after the rotation.
        mBaseMatrix.postConcat(fit(rotated, new RectF(0, 0, viewWidth, viewHeight)));
        applyMatrix();
    }

    private static Matrix fit(RectF source, RectF target) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        return matrix;
    }

    /** Keeps a zoomed picture over the view (no gap at an edge) and shows it. */
    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mDrawMatrix.mapRect(rect);
            // The shift needed on each axis is measured against the padded content size.
            float dx = edgeShift(rect.left, rect.right, getWidth() - getPaddingLeft() - getPaddingRight());
            float dy = edgeShift(rect.top, rect.bottom, getHeight() - getPaddingTop() - getPaddingBottom());
            if (dx != 0 || dy != 0) {
                // The shift also goes into mSuppMatrix, so the clamped position carries into the
                // next gesture.
                mSuppMatrix.postTranslate(dx, dy);
                mDrawMatrix.postTranslate(dx, dy);
            }
        }
        setImageMatrix(mDrawMatrix);
    }

    /**
     * When the picture fits on an axis, it is centred: 0..600 in a size of 1000 shifts by 200.
     * When it is larger, an edge that has come inside the view is pulled back: 100..1900 in 1000
     * shifts by -100.
     */
    private static float edgeShift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}

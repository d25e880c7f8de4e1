/*
 * Overlays extra layers after the list draws its rows: the pinned section row, then the index bar,
 * then the preview, each drawn over the last. The bar and the preview are not children of the
 * list. `onMeasure` and `onLayout` size and place them, and `drawChildOutside` draws them. A touch
 * that begins inside the bar starts an indexing gesture: every move selects a section and updates
 * the preview until the finger is lifted. The pinned row view is cached along with its adapter
 * position, and that cache is reset when the adapter or its data changes.
 */
package com.taltevo.android.sdk.widget.pinnedsectionlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/*
 * A list whose section rows (the rows of a pinned view type, PinnedSectionListAdapter) stay pinned
 * at the top while their section scrolls under them, pushed away by the next section row. It hosts
 * an IndexBarView along its right edge: touching the bar jumps to a section and shows the section's
 * text in the preview view in the middle of the list until the finger is lifted.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * Returns true for the view types that count as section rows.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    private IndexBarView mIndexBarView;
    private View mPreviewView;
    /**
     * This only gates drawing and touches; the bar is still measured and laid out while hidden.
     */
    private boolean mIndexBarVisible = true;
    /**
     * This is true from a down event inside the bar until the gesture ends.
     */
    private boolean mIndexing;
    private boolean mPreviewShown;
    private View mPinnedView;
    /**
     * A value of -1 means no section is cached, which forces a rebuild on the next draw.
     */
    private int mPinnedPosition = -1;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Drops the cached view so the next draw builds it from the new adapter.
        mPinnedView = null;
        mPinnedPosition = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        // With the position reset, the next draw asks the adapter for a fresh section view.
        mPinnedPosition = -1;
    }

    public void setIndexBarView(IndexBarView indexBarView) {
        mIndexBarView = indexBarView;
        // Requesting layout makes `onMeasure` and `onLayout` size and place the new bar.
        requestLayout();
    }

    public void setPreviewView(View previewView) {
        mPreviewView = previewView;
        requestLayout();
    }

    public void setIndexBarVisibility(boolean visible) {
        mIndexBarVisible = visible;
        invalidate();
    }

    private boolean isIndexBarShown() {
        return mIndexBarView != null && mIndexBarVisible;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mIndexBarView != null) {
            // Uses the bar's own layout width if it is positive, otherwise 1/12 of the list's
            // width; a 720 px list gets a 60 px bar. The bar always takes the list's full height.
            int barWidth = mIndexBarView.getLayoutParams() != null && mIndexBarView.getLayoutParams().width > 0
                    ? mIndexBarView.getLayoutParams().width : getMeasuredWidth() / 12;
            mIndexBarView.measure(MeasureSpec.makeMeasureSpec(barWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        if (mPreviewView != null) {
            measureChild(mPreviewView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mIndexBarView != null) {
            int width = r - l;
            // Anchors the bar to the list's right edge, in the list's own coordinates.
            mIndexBarView.layout(width - mIndexBarView.getMeasuredWidth(), 0, width, mIndexBarView.getMeasuredHeight());
        }
        if (mPreviewView != null) {
            // Centres the preview in the list.
            int left = (r - l - mPreviewView.getMeasuredWidth()) / 2;
            int top = (b - t - mPreviewView.getMeasuredHeight()) / 2;
            mPreviewView.layout(left, top, left + mPreviewView.getMeasuredWidth(), top + mPreviewView.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The pinned row is drawn after the rows so it covers them, and the bar and preview come
        // after it so they sit on top.
        drawPinnedSection(canvas);
        if (isIndexBarShown()) {
            drawChildOutside(canvas, mIndexBarView);
        }
        if (mPreviewShown && mPreviewView != null) {
            drawChildOutside(canvas, mPreviewView);
        }
    }

    /** Draws a view that is laid out over this list but is not one of its rows. */
    protected void drawChildOutside(Canvas canvas, View view) {
        int save = canvas.save();
        // Views draw in their own coordinates, so the canvas is moved to where the view was laid
        // out.
        canvas.translate(view.getLeft(), view.getTop());
        view.draw(canvas);
        canvas.restoreToCount(save);
    }

    private PinnedSectionListAdapter getPinnedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private boolean isPinnedRow(PinnedSectionListAdapter adapter, int adapterPosition) {
        return adapterPosition >= 0 && adapterPosition < adapter.getCount()
                && adapter.isItemViewTypePinned(adapter.getItemViewType(adapterPosition));
    }

    private void drawPinnedSection(Canvas canvas) {
        PinnedSectionListAdapter adapter = getPinnedAdapter();
        if (adapter == null || getChildCount() == 0) {
            return;
        }
        // Header rows of the list give negative adapter positions. Nothing is pinned while one of
        // them is first on screen.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        // A section row at the very top that is fully in place needs no overlay, because the real
        // row is showing.
        if (first < 0 || (isPinnedRow(adapter, first) && getChildAt(0).getTop() >= 0)) {
            return;
        }
        int section = first;
        // Walks back from the first visible row to the nearest section row above it.
        while (section >= 0 && !isPinnedRow(adapter, section)) {
            section--;
        }
        if (section < 0) {
            return;
        }
        // A new view is requested from the adapter only when the section changes or no view is
        // cached.
        if (section != mPinnedPosition || mPinnedView == null) {
            mPinnedView = adapter.getView(section, section == mPinnedPosition ? mPinnedView : null, this);
            mPinnedPosition = section;
        }
        // The pinned view fills the list's content width and takes whatever height it needs.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
        // the next section row pushes the pinned one up
        int offset = 0;
        // Searches the visible rows below the first for the next section row. If it is closer than
        // the pinned view's height, the pinned view is pushed up. For example, a 40 px pinned view
        // and a next row at top 25 give an offset of -15.
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinnedRow(adapter, first + i)) {
                offset = Math.min(0, getChildAt(i).getTop() - mPinnedView.getMeasuredHeight());
                break;
            }
        }
        int save = canvas.save();
        // The view is drawn at the top edge of the list, shifted only by the left padding and the
        // push offset.
        canvas.translate(getPaddingLeft(), offset);
        mPinnedView.draw(canvas);
        canvas.restoreToCount(save);
    }

    private boolean isInIndexBar(MotionEvent ev) {
        // The event and the bar's bounds are both in the list's coordinates, and the edges count
        // as inside. A hidden bar is never hit.
        return isIndexBarShown() && ev.getX() >= mIndexBarView.getLeft() && ev.getX() <= mIndexBarView.getRight()
                && ev.getY() >= mIndexBarView.getTop() && ev.getY() <= mIndexBarView.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking the down event here keeps the rows and the list's scrolling from getting a
        // gesture that starts on the bar.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isInIndexBar(ev)) {
            mIndexing = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isInIndexBar(ev)) {
            mIndexing = true;
        }
        if (!mIndexing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Converts y to the bar's coordinates. `select` scrolls the list and returns null
                // when the bar has no sections, and a null hides the preview.
                showPreview(mIndexBarView.select(ev.getY() - mIndexBarView.getTop()));
                break;
            // Any other action, including up and cancel, ends the gesture and hides the preview.
            default:
                mIndexing = false;
                showPreview(null);
                break;
        }
        return true;
    }

    private void showPreview(String text) {
        // The preview shows only when there is both text and a preview view.
        mPreviewShown = text != null && mPreviewView != null;
        if (mPreviewShown && mPreviewView instanceof TextView) {
            ((TextView) mPreviewView).setText(text);
            // Re-measures at the preview's current size and lays it out again in its current
            // bounds, so the new text fits inside the existing box and the box does not grow. A
            // preview that is not a `TextView` is shown as it is.
            mPreviewView.measure(MeasureSpec.makeMeasureSpec(mPreviewView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mPreviewView.getMeasuredHeight(), MeasureSpec.EXACTLY));
            mPreviewView.layout(mPreviewView.getLeft(), mPreviewView.getTop(), mPreviewView.getRight(), mPreviewView.getBottom());
        }
        invalidate();
    }
}

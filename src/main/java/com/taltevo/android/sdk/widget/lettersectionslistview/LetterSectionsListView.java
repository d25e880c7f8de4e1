/*
 * Draws section letters over the rows after the list has drawn its own content. It walks the
 * visible rows once per frame, and each section's first visible row gets its header. The header of
 * a section that has scrolled partly away is held at the top, and the next section's first row
 * pushes it up. A single header view is cached with the section it is bound to, and
 * `handleDataChanged` clears that section so the next frame rebinds it.
 */
package com.taltevo.android.sdk.widget.lettersectionslistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.taltevo.android.sdk.widget.pinnedsectionlistview.PinnedSectionListView;

/*
 * A list of a BaseSectionsAdapter's rows with each section's header (its letter) drawn at the left
 * of the section's first row; the header of the section at the top stays at the top until the next
 * section's first row pushes it up. Index bar and preview as in PinnedSectionListView.
 */
public class LetterSectionsListView extends PinnedSectionListView {

    private View mHeaderView;
    private int mHeaderSection = -1;

    public LetterSectionsListView(Context context) {
        super(context);
    }

    public LetterSectionsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private BaseSectionsAdapter getSectionsAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof BaseSectionsAdapter ? (BaseSectionsAdapter) adapter : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        BaseSectionsAdapter adapter = getSectionsAdapter();
        if (adapter == null) {
            return;
        }
        // Subtracting the list's header rows turns a child's list position into an adapter
        // position. Header rows give negative positions, which `getSectionForPosition` is expected
        // to reject.
        int headers = getHeaderViewsCount();
        int lastSection = -1;
        for (int i = 0; i < getChildCount(); i++) {
            int position = getFirstVisiblePosition() + i - headers;
            int section = adapter.getSectionForPosition(position);
            // `lastSection` makes only the first visible row of each section draw a header.
            if (section < 0 || section == lastSection) {
                continue;
            }
            lastSection = section;
            View row = getChildAt(i);
            View header = getHeaderView(adapter, section, row.getHeight());
            int top = row.getTop();
            // The header is treated as pinned when the section's first visible row is cut off at
            // the top, or when that row is not the section's first item.
            if (top < 0 || adapter.getPositionInSectionForPosition(position) != 0) {
                // the top section's header stays pinned until the section's last row leaves
                top = 0;
                // This gives the child index of the next section's first row. For example, a first
                // child at position 3 of a 5-item section gives 0 + 5 - 3 = 2. If child 2's top is
                // 30 and the header is 50 tall, top becomes min(0, -20) = -20.
                int next = i + adapter.getCountForSection(section) - adapter.getPositionInSectionForPosition(position);
                if (next < getChildCount()) {
                    top = Math.min(0, getChildAt(next).getTop() - header.getMeasuredHeight());
                }
            }
            // Save and restore the canvas so the translation does not leak into later headers.
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        // Forces a rebind on the next draw, even for the same section index, because that
        // section's content may have changed.
        mHeaderSection = -1;
    }

    /**
     * Rebinds the cached view only when the section changes, and passes the old view back so the
     * adapter can reuse it. The view is measured on every call because its height is forced to
     * each row's height while its width wraps its content.
     */
    private View getHeaderView(BaseSectionsAdapter adapter, int section, int rowHeight) {
        if (section != mHeaderSection || mHeaderView == null) {
            mHeaderView = adapter.getSectionHeaderView(section, mHeaderView, this);
            mHeaderSection = section;
        }
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
        mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
        return mHeaderView;
    }
}

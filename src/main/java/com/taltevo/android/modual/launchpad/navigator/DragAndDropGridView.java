/*
 * Grid that measures all of its rows and lets items be reordered by dragging. The host calls
 * startDragAndDrop after a touch has landed, typically from a long press; the grid then reports
 * the dragged cell, each new cell the finger enters and the final drop to a DragAndDropListener.
 * The cell under the latest ACTION_DOWN is recorded in both touch handlers, and drag state lives
 * in three position fields. While a drag is active the grid takes every touch event away from its
 * children and from its own scrolling.
 */
package com.taltevo.android.modual.launchpad.navigator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 展开全部行的栅格；长按后 startDragAndDrop，手指移到的位置即放下的位置
 */
public class DragAndDropGridView extends GridView {

    /**
     * Drag callbacks; isDragAndDropEnabled decides both which cell may start a drag and which
     * cells may be a target.
     */
    public interface DragAndDropListener {
        void onDragItem(int position);

        void onDraggingItem(int from, int to);

        void onDropItem(int from, int to);

        boolean isDragAndDropEnabled(int position);
    }

    private DragAndDropListener mDragAndDropListener;
    /**
     * Cell under the latest ACTION_DOWN, or INVALID_POSITION if that touch hit no cell.
     */
    private int mDownPosition = INVALID_POSITION;
    /**
     * Cell being dragged; INVALID_POSITION means no drag is active.
     */
    private int mDragPosition = INVALID_POSITION;
    /**
     * Last enabled cell the finger moved over; it becomes the drop target.
     */
    private int mOverPosition = INVALID_POSITION;

    public DragAndDropGridView(Context context) {
        super(context);
    }

    public DragAndDropGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragAndDropGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDragAndDropListener(DragAndDropListener listener) {
        mDragAndDropListener = listener;
    }

    public void setItemMargin(int margin) {
        setHorizontalSpacing(margin);
        setVerticalSpacing(margin);
    }

    public void setColCount(int count) {
        setNumColumns(count);
    }

    /**
     * Does nothing unless a down event hit a cell, a listener is set and that cell is enabled. The
     * target starts as the dragged cell, so releasing without moving drops the item on itself.
     */
    public void startDragAndDrop() {
        if (mDownPosition == INVALID_POSITION || mDragAndDropListener == null
                || !mDragAndDropListener.isDragAndDropEnabled(mDownPosition)) {
            return;
        }
        mDragPosition = mDownPosition;
        mOverPosition = mDownPosition;
        mDragAndDropListener.onDragItem(mDragPosition);
    }

    public boolean isDragging() {
        return mDragPosition != INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        }
        // Returning true while dragging takes the remaining events from child views so they reach
        // onTouchEvent.
        return isDragging() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        }
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Reports only when the finger enters a different enabled cell, so moving within
                // one cell does not repeat onDraggingItem; gaps and disabled cells keep the
                // previous target.
                if (position != INVALID_POSITION && position != mOverPosition
                        && mDragAndDropListener.isDragAndDropEnabled(position)) {
                    mOverPosition = position;
                    mDragAndDropListener.onDraggingItem(mDragPosition, position);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release over a gap or a disabled cell drops on the last valid target, e.g.
                // drag from 2, pass over 5, release in a gap: onDropItem(2, 5).
                if (position != INVALID_POSITION && mDragAndDropListener.isDragAndDropEnabled(position)) {
                    mOverPosition = position;
                }
                int from = mDragPosition;
                // Drag state is cleared before onDropItem runs, so isDragging is already false
                // inside the listener.
                mDragPosition = INVALID_POSITION;
                mDragAndDropListener.onDropItem(from, mOverPosition);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the drag without calling onDropItem.
                mDragPosition = INVALID_POSITION;
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height of Integer.MAX_VALUE >> 2, the largest size that fits beside the mode
        // bits of a MeasureSpec, makes GridView measure every row instead of limiting itself to
        // the parent height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

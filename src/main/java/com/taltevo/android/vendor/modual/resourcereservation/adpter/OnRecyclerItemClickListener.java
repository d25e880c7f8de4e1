/*
 * Turns raw touches on a RecyclerView into item click and long-press callbacks. Every event the
 * list routes here, during interception or afterwards, is fed to one gesture detector. Its
 * listener finds the child view under the event point and passes that child's view holder to the
 * abstract onItemClick or onItemLongClick, which subclasses supply.
 */
package com.taltevo.android.vendor.modual.resourcereservation.adpter;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat mGestureDetectorCompat;
    private RecyclerView mRecyclerView;

    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) { // 抬起事件发生时执行的方法相当于OnClickListener。
            // A tap on empty space between or after items finds no child and fires no callback,
            // but is still reported as handled.
            View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(child);
                onItemClick(viewHolder);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) { // 长按事件发生时执行的相当于OnLongClickListener
            View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(child);
                onItemLongClick(viewHolder);
            }
        }
    }

    /**
     * click event
     *
     * @param viewHolder
     */
    public abstract void onItemClick(RecyclerView.ViewHolder viewHolder);


    /**
     * long press Event
     *
     * @param viewHolder
     */
    public abstract void onItemLongClick(RecyclerView.ViewHolder viewHolder);

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The detector needs the whole down/move/up sequence to recognise taps and long presses,
        // which is why both touch callbacks forward to it.
        mGestureDetectorCompat = new GestureDetectorCompat(mRecyclerView.getContext(), new ItemTouchHelperGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetectorCompat.onTouchEvent(e);
        // Returning false leaves scrolling and child touches to the RecyclerView; the detector
        // only watches the stream.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetectorCompat.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}

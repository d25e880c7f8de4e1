/*
 * Wraps whatever adapter setAdapter gets in SwipeMenuAdapter, which puts each item view in a
 * SwipeRow. A SwipeRow is a HorizontalScrollView whose content is stretched to the list's width,
 * so the menu buttons stay off-screen until the row is scrolled left. The buttons come from a
 * fresh SwipeMenu that the SwipeMenuCreator fills each time a row is created, so the creator must
 * be set before rows are made. A button click scrolls the row back and reports the row's position,
 * its menu and the button index. Separately, the list remembers where each touch went down and, on
 * release, calls onRefresh when the list sat at its top and the finger moved down far enough.
 */
package com.taltevo.android.plugin.accesscontrol.view.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.plugin.accesscontrol.view.listview.interfaces.IXListViewListener;

/**
 * A list whose rows scroll to the left to show the buttons of a swipe menu (made by the
 * SwipeMenuCreator), and which asks its IXListViewListener to refresh when it is pulled down from its top.
 */
public class PullToRefreshSwipeMenuListView extends ListView {

    /**
     * Distance in dp; onTouchEvent multiplies it by display density, e.g. 60 × 2.0 = 120 pixels on
     * a density-2 screen.
     */
    private static final int PULL_REFRESH_DISTANCE_DP = 60;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private IXListViewListener mListViewListener;
    /**
     * -1 means no ACTION_DOWN has been seen since the last release; onTouchEvent then won't
     * refresh.
     */
    private float mDownY = -1;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public PullToRefreshSwipeMenuListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped, so getAdapter no longer returns the adapter that was passed
        // in.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down position is also recorded here because a child that consumes ACTION_DOWN keeps
        // it from onTouchEvent, while interception still sees it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = ev.getY() - mDownY;
                // At top means the first item is showing and not scrolled upward; an empty list
                // also counts as at top.
                boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
                // Example at density 2: down at y=100 and up at y=250 gives pulled 150 > 120, so
                // onRefresh runs. The same gesture with the first item scrolled away does nothing.
                if (mDownY >= 0 && atTop && pulled > PULL_REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density
                        && mListViewListener != null) {
                    mListViewListener.onRefresh();
                }
                // Reset on each release, so a later UP without its own DOWN can't reuse an old
                // start.
                mDownY = -1;
                break;
            default:
                break;
        }
        // The event is passed on in every case, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    /** Puts each row of the given adapter beside its menu buttons in a horizontally scrolling row. */
    private class SwipeMenuAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to both adapters, so notifyDataSetChanged on the wrapped adapter
            // reaches the list directly.
            super.registerDataSetObserver(observer);
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only when the wrapped adapter hands back the very content
            // view it held; any other view gets a new SwipeRow and a new menu.
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            View content = mAdapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                SwipeMenu menu = new SwipeMenu(getContext());
                // The view type is set before the creator runs, so a creator can give different
                // item types different buttons.
                menu.setViewType(mAdapter.getItemViewType(position));
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new SwipeRow(getContext(), content, menu);
            }
            // Both are reset on every bind: a recycled row reports its current position on click
            // and shows with its menu closed.
            row.position = position;
            row.scrollTo(0, 0);
            return row;
        }
    }

    private class SwipeRow extends HorizontalScrollView {
        /**
         * The item view from the wrapped adapter; getView compares against it to decide whether
         * the row can be reused.
         */
        final View content;
        int position;

        SwipeRow(Context context, View content, final SwipeMenu menu) {
            super(context);
            this.content = content;
            setHorizontalScrollBarEnabled(false);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            // A view that still has a parent can't be added to another, so it is detached first.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            // Width 0 is a placeholder; onMeasure sets it to the list's width before each layout.
            layout.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                View button;
                // A non-null title makes a text button and the icon is ignored; otherwise an image
                // button is made, left empty when the icon is 0.
                if (item.getTitle() != null) {
                    TextView title = new TextView(context);
                    title.setText(item.getTitle());
                    title.setTextSize(item.getTitleSize());
                    title.setTextColor(item.getTitleColor());
                    title.setGravity(Gravity.CENTER);
                    button = title;
                } else {
                    ImageView icon = new ImageView(context);
                    if (item.getIcon() != 0) {
                        icon.setImageResource(item.getIcon());
                    }
                    icon.setScaleType(ImageView.ScaleType.CENTER);
                    button = icon;
                }
                button.setBackground(item.getBackground());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row scrolls back first; the listener then gets the position as last
                        // bound, which stays current after recycling.
                        smoothScrollTo(0, 0);
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                // Button width comes straight from SwipeMenuItem.getWidth in pixels; the height
                // fills the row.
                layout.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            addView(layout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // the row's own content is as wide as the list; the buttons lie beyond its right edge
            content.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

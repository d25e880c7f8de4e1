/*
 * Checks PinnedSectionListView with a 30-row adapter in three colour-coded sections and an
 * IndexBarView attached through setIndexBarView. Scrolling is done with setSelectionFromTop, and
 * topColor renders the list into a bitmap and reads one pixel near its top left. If that pixel is
 * a section colour, the pinned row is drawn over the item rows, since item rows are white. The
 * last test feeds the bar labels and positions that include -1 for the top, and touches its slots
 * through the list.
 */
package com.taltevo.android.sdk.widget.pinnedsectionlistview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pinned-section list (as the city list): the section row of the rows at the top stays pinned
 * over them, and the index bar jumps to a section, or to the top for a negative position.
 */
@RunWith(RobolectricTestRunner.class)
public class PinnedSectionListViewTest {

    /**
     * View type values; with getViewTypeCount 2, both have to stay below 2.
     */
    private static final int SECTION = 1;
    private static final int ITEM = 0;
    private static final int[] SECTION_COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    /** each section: its section row, then 9 rows */
    private static final int SECTION_SIZE = 10;

    /** As RegionSectionListAdapter: section rows of a pinned view type between the item rows. */
    private static class Adapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
        @Override
        public int getCount() {
            // 3 sections × 10 rows = 30; positions 0, 10 and 20 are section rows.
            return SECTION_COLORS.length * SECTION_SIZE;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Every tenth position is a section row: 20 is SECTION, 13 and 25 are ITEM.
            return position % SECTION_SIZE == 0 ? SECTION : ITEM;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == SECTION;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
            view.setHeight(100);
            view.setBackgroundColor(getItemViewType(position) == SECTION
                    ? SECTION_COLORS[position / SECTION_SIZE] : Color.WHITE);
            return view;
        }
    }

    private Activity activity;
    private PinnedSectionListView list;
    private IndexBarView bar;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new PinnedSectionListView(activity);
        bar = new IndexBarView(activity);
        // A 60 px wide bar over the full height of the list.
        bar.setLayoutParams(new ViewGroup.LayoutParams(60, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setIndexBarView(bar);
        list.setAdapter(new Adapter());
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draws the whole list off screen and samples (10, 10), which lies under a pinned row if one
     * is drawn.
     */
    private int topColor() {
        Bitmap bitmap = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(bitmap));
        return bitmap.getPixel(10, 10);
    }

    @Test
    public void sectionRowStaysPinnedOverItsRows() {
        // Position 13 is at the top and section row 10 has scrolled off, so green at the top can
        // only come from the pinned copy of section 1.
        list.setSelectionFromTop(SECTION_SIZE + 3, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SECTION_SIZE + 3, list.getFirstVisiblePosition());
        assertEquals(Color.GREEN, topColor());

        // Position 25 is in section 2, so the pinned row changes to blue.
        list.setSelectionFromTop(2 * SECTION_SIZE + 5, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Color.BLUE, topColor());
    }

    @Test
    public void pinnedSectionRowShowsTheChangedData() {
        // A copy, so this test can recolour a section without touching the shared constants.
        final int[] colors = SECTION_COLORS.clone();
        Adapter adapter = new Adapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (getItemViewType(position) == SECTION) {
                    view.setBackgroundColor(colors[position / SECTION_SIZE]);
                }
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setSelectionFromTop(SECTION_SIZE + 3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.GREEN, topColor());

        // After the colour change and notifyDataSetChanged, the pinned row has to be rebuilt from
        // getView rather than kept as it was.
        colors[1] = Color.YELLOW;
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Color.YELLOW, topColor());
    }

    @Test
    public void indexBarJumpsToASectionOrToTheTop() {
        // as the city list: "hot" (the header above the list, position -1), then the letters
        bar.setData(list, Arrays.asList("hot", "A", "B", "C"), Arrays.asList(-1, 0, SECTION_SIZE, 2 * SECTION_SIZE));
        float x = bar.getLeft() + bar.getWidth() / 2f;
        // The bar's full height is split into four slots with no padding taken off: hot, A, B, C.
        float slot = bar.getHeight() / 4f;
        long now = SystemClock.uptimeMillis();

        // A down at 3.5 slots lands in "C", whose position is 2 × 10 = 20.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, slot * 3.5f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2 * SECTION_SIZE, list.getFirstVisiblePosition());

        // Moving to 0.5 slots reaches "hot" with position -1, which is expected to take the list
        // to the top, position 0.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, slot * 0.5f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, slot * 0.5f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getFirstVisiblePosition());
    }
}

/*
 * Builds a LetterSectionsListView with an inflated index bar, a preview TextView and a four-letter
 * adapter, then sends touches to the list over the bar. The bar gets each letter with the list
 * position of its first row through setData. A touch in a letter's slot is expected to scroll that
 * row to the top and show the letter in the preview. The second test checks how the adapter maps
 * flat positions to a section and a row.
 */
package com.taltevo.android.sdk.widget.lettersectionslistview;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.IndexBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A list in letter sections with an index bar (as the country-code and contact lists): touching a
 * letter on the bar jumps to that letter's first row and shows the letter in the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class LetterSectionsListViewTest {

    /**
     * 4 letters with 10 rows each gives 40 flat positions, with letter i starting at position 10 ×
     * i.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D"};
    private static final int ROWS_PER_SECTION = 10;

    /** As CountryAndRegionAdapter: rows per letter, the letter drawn as the section header. */
    private static class Adapter extends BaseSectionsAdapter {
        @Override
        public int getSectionCount() {
            return LETTERS.length;
        }

        @Override
        public int getCountForSection(int section) {
            return ROWS_PER_SECTION;
        }

        @Override
        public boolean isRowEnabled(int section, int row) {
            return true;
        }

        @Override
        public Object getItem(int section, int row) {
            // Items are named as letter plus row, such as "B3", so the assertions can tell which
            // row a position holds.
            return LETTERS[section] + row;
        }

        @Override
        public int getItemViewType(int section, int row) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getItemView(int section, int row, View convertView, ViewGroup parent) {
            // Reuses convertView when the list gives one back; the fixed 100 px height gives every
            // row a set size.
            TextView view = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
            view.setHeight(100);
            view.setText((String) getItem(section, row));
            return view;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            // Headers are LetterSectionCells, reused in the same way as the rows.
            LetterSectionCell cell = convertView == null ? new LetterSectionCell(parent.getContext()) : (LetterSectionCell) convertView;
            cell.setLetter(LETTERS[section]);
            return cell;
        }
    }

    /**
     * Each event gets the current uptime as both down time and event time, so a MOVE or UP sent
     * later carries a later clock value.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void touchingALetterJumpsToItsSection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LetterSectionsListView list = new LetterSectionsListView(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated against the list for its layout params but not attached; the list is given the
        // bar and the preview through the setters.
        IndexBarView bar = (IndexBarView) inflater.inflate(R.layout.layout_index_bar_view, list, false);
        TextView preview = (TextView) inflater.inflate(R.layout.layout_sectionlistview_preview, list, false);
        list.setIndexBarView(bar);
        list.setPreviewView(preview);
        list.setIndexBarVisibility(true);
        list.setAdapter(new Adapter());
        activity.setContentView(list);
        // the adapter's index: each letter and the list position of its first row
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < LETTERS.length; i++) {
            positions.add(i * ROWS_PER_SECTION);
        }
        // setData runs after setAdapter; its positions count no header rows, as position 20
        // holding "C0" shows.
        bar.setData(list, Arrays.asList(LETTERS), positions);
        shadowOf(Looper.getMainLooper()).idle();

        // the bar's four letters share its height: "C" is the third quarter
        float x = bar.getLeft() + bar.getWidth() / 2f;
        // The bar's height without padding is split into four letter slots; for a 400 px bar with
        // no padding each slot is 100 px, and "C" is centred at 250.
        float slot = (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) / 4f;
        // The event goes to the list, not the bar, so the list is expected to pass touches over
        // the bar on to it.
        touch(list, MotionEvent.ACTION_DOWN, x, bar.getPaddingTop() + slot * 2.5f);
        shadowOf(Looper.getMainLooper()).idle();

        // Jumping to "C" puts its first row, position 2 × 10 = 20, at the top.
        assertEquals(2 * ROWS_PER_SECTION, list.getFirstVisiblePosition());
        assertEquals("C0", list.getItemAtPosition(list.getFirstVisiblePosition()));
        assertEquals("C", preview.getText().toString());

        // A move into the "A" slot and then an up there: the last slot touched decides, so the
        // list ends at position 0 with "A" in the preview.
        touch(list, MotionEvent.ACTION_MOVE, x, bar.getPaddingTop() + slot * 0.5f);
        touch(list, MotionEvent.ACTION_UP, x, bar.getPaddingTop() + slot * 0.5f);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals("A", preview.getText().toString());
    }

    @Test
    public void rowsMapToTheirSectionAndRow() {
        Adapter adapter = new Adapter();

        // 4 × 10 = 40 rows; position 10 is section 1, row 0; 39 is section 3, row 9; 40 is past
        // the end and gives -1; 13 is "B3".
        assertEquals(40, adapter.getCount());
        assertEquals(1, adapter.getSectionForPosition(10));
        assertEquals(0, adapter.getPositionInSectionForPosition(10));
        assertEquals(3, adapter.getSectionForPosition(39));
        assertEquals(9, adapter.getPositionInSectionForPosition(39));
        assertEquals(-1, adapter.getSectionForPosition(40));
        assertEquals("B3", adapter.getItem(13));
    }
}

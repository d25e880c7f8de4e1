/*
 * Checks ScheduleView: events are placed in grid cells by key, cells are drawn in two colours, and
 * taps reach an EventClickListener. Loader supplies four hour rows, two day columns and an event
 * map. drawn attaches the view, gives it the loader, lays it out at exactly 720 × 1200 and renders
 * it to a bitmap. firstRowTop finds the grid's first row by its grey, and the tests sample pixels
 * at fixed offsets below it. The remaining tests cover ScheduleUtils key building and text
 * cutting.
 */
package com.taltevo.android.sdk.widget.schedule;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.taltevo.android.sdk.widget.schedule.model.IndexHeader;
import com.taltevo.android.sdk.widget.schedule.model.ScheduleEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The schedule grid places each event in the cell of its key (row = time slot, column = day) and hands
 * the tapped cell's event to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleViewTest {

    /** A loader as the reservation screen gives: hours down the side, days across the top. */
    private static class Loader implements IScheduleLoader {
        /**
         * Rows 0 to 3 are labelled 8:00 to 11:00.
         */
        final SparseArray<String> index = new SparseArray<>();
        /**
         * Column 0 is Mon and column 1 is Tue.
         */
        final SparseArray<String> columns = new SparseArray<>();
        /**
         * Events keyed by ScheduleUtils.generateKey(row, column); a cell without a key has no
         * event.
         */
        final HashMap<String, ScheduleEvent> events = new HashMap<>();

        Loader() {
            for (int hour = 0; hour < 4; hour++) {
                index.put(hour, (8 + hour) + ":00");
            }
            columns.put(0, "Mon");
            columns.put(1, "Tue");
        }

        @Override
        public String onContextDisplayLoader() {
            return "time";
        }

        @Override
        public SparseArray<String> onIndexLoader() {
            return index;
        }

        @Override
        public SparseArray<IndexHeader> onIndexHeadLoader() {
            // No index headers are given.
            return new SparseArray<>();
        }

        @Override
        public SparseArray<String> onCloumnLoader() {
            return columns;
        }

        @Override
        public HashMap<String, ScheduleEvent> onOriginLoader() {
            return events;
        }
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the main looper by a second so that click handling posted with a delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The loader's grid on a screen of its own, laid out at 720 x 1200 and drawn. */
    private static Bitmap drawn(ScheduleView view, Loader loader) {
        // The view has to be built on an Activity, because it is cast to one here.
        Activity activity = (Activity) view.getContext();
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(720, 1200));
        activity.setContentView(root);
        // Loader and type are set after the view is attached but before the exact 720 × 1200
        // measure and layout, so the grid is sized from this data.
        view.setScheduleLoader(loader);
        view.setScheduleType(ScheduleView.Type.TWO);
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1200);
        Bitmap bitmap = Bitmap.createBitmap(720, 1200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void tappedCellGivesTheEventPlacedUnderItsKey() {
        ScheduleView view = new ScheduleView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        Loader loader = new Loader();
        ScheduleEvent morning = new ScheduleEvent(11L, ScheduleEvent.Status.IDLE, "9:00", "{\"id\":11}");
        ScheduleEvent afternoon = new ScheduleEvent(23L, ScheduleEvent.Status.IDLE, "10:00", "{\"id\":23}");
        // Row 1 and column 0 put the morning event at 9:00 Mon; row 2 and column 1 put the
        // afternoon event at 10:00 Tue.
        loader.events.put(ScheduleUtils.generateKey(1, 0), morning);
        loader.events.put(ScheduleUtils.generateKey(2, 1), afternoon);

        final List<ScheduleEvent> clicked = new ArrayList<>();
        final List<String> keys = new ArrayList<>();
        view.setEventClickListener(new ScheduleView.EventClickListener() {
            @Override
            public void onEventClick(String key, ScheduleEvent scheduleEvent) {
                keys.add(key);
                clicked.add(scheduleEvent);
            }
        });
        Bitmap bitmap = drawn(view, loader);

        // two day columns right of the hour column: x = 360 is in Mon, x = 700 in Tue
        int mon = 360;
        int tue = 700;
        // Row 0 has no events, so its grey top is the first CLOSED pixel in the Tue column.
        int top = firstRowTop(bitmap, tue);
        // an event cell shows as free (white), a cell without one as closed (grey); rows are 100 px
        assertEquals(Color.WHITE, bitmap.getPixel(mon, top + 150));
        assertEquals(CLOSED, bitmap.getPixel(tue, top + 150));
        assertEquals(Color.WHITE, bitmap.getPixel(tue, top + 250));
        // Rows are 100 px, so top + 150 is the middle of row 1 and top + 250 the middle of row 2;
        // only the cells with events are white.
        assertEquals(CLOSED, bitmap.getPixel(mon, top + 250));

        // Mon row 2 has no event, so this tap is expected to call nothing; only the Tue tap
        // reaches the listener, which is why one click is recorded.
        tap(view, mon, top + 250);
        tap(view, tue, top + 250);

        assertEquals(1, clicked.size());
        assertSame(afternoon, clicked.get(0));
        assertEquals(ScheduleUtils.generateKey(2, 1), keys.get(0));
    }

    @Test
    public void aGridWithoutEventsYetIsDrawnClosed() {
        ScheduleView view = new ScheduleView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        Bitmap bitmap = drawn(view, new Loader());

        int top = firstRowTop(bitmap, 700);
        // With no events, every cell, including Mon row 1, is drawn closed.
        assertEquals(CLOSED, bitmap.getPixel(360, top + 150));
    }

    /**
     * The exact grey the view uses for a closed cell; the pixel comparisons need an exact match.
     */
    private static final int CLOSED = Color.rgb(210, 209, 209);

    /** The top of the first row: the first closed pixel below the column header. */
    private static int firstRowTop(Bitmap bitmap, int x) {
        // Scans down one column from the top; the header above the grid is assumed not to use this
        // grey, so the first match is the top of row 0.
        for (int y = 0; y < bitmap.getHeight(); y++) {
            if (bitmap.getPixel(x, y) == CLOSED) {
                return y;
            }
        }
        throw new AssertionError("no grid drawn");
    }

    @Test
    public void keysOfDifferentCellsDiffer() {
        // If the numbers were simply joined, (1, 12) and (11, 2) would both give "112"; the keys
        // must still differ.
        assertTrue(!ScheduleUtils.generateKey(1, 12).equals(ScheduleUtils.generateKey(11, 2)));
    }

    @Test
    public void longColumnTextIsCutToTheColumnWidth() {
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setTextSize(24);
        String text = "Conference room B on the third floor";
        // At text size 24 the sentence is wider than 120 px, so it is cut and ends in "…" with the
        // result still within 120 px; "Room" fits and comes back unchanged.
        String cut = ScheduleUtils.dynamicTextByWidth(text, 120, paint);
        assertTrue(cut.endsWith("…"));
        assertTrue(paint.measureText(cut) <= 120);
        assertEquals("Room", ScheduleUtils.dynamicTextByWidth("Room", 120, paint));
    }
}

/*
 * Checks that CyclicCirclePageIndicator selects the dot for the pager's page modulo its dot count,
 * and that it reports a drag's start and end through its scroll-state listener. The test puts a
 * pager of PICTURES * 100 pages above the indicator in a vertical layout. It then reads the
 * selected dot back by drawing the indicator into a bitmap and scanning the bitmap's middle row.
 */
package com.taltevo.android.sdk.widget.viewpagerindicator;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.sdk.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A banner (as the launchpad banner): its pager runs on past the last of its pictures, and the dots
 * mark the picture shown, the pager's page modulo the number of pictures; dragging the banner stops
 * its auto-scroll and letting go restarts it.
 */
@RunWith(RobolectricTestRunner.class)
public class CyclicCirclePageIndicatorTest {

    /**
     * Dot count given to the indicator; the adapter repeats its labels with this period, and
     * selectedDot expects exactly this many dots.
     */
    private static final int PICTURES = 3;

    @Test
    public void dotsFollowTheBannerAcrossItsCycle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // 300 pages, so the pager can run many cycles past the third picture while the
                // indicator still has three dots.
                return PICTURES * 100;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView view = new TextView(container.getContext());
                view.setText("banner " + position % PICTURES);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        CyclicCirclePageIndicator indicator = new CyclicCirclePageIndicator(activity);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
        root.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        // Every value the listener reports, in order; the asserts read only the first and the
        // last.
        final List<Boolean> moved = new ArrayList<>();
        indicator.setScrollStateChangedListener(new CyclicCirclePageIndicator.OnPageScrollStateChanged() {
            @Override
            public void onScrollStateChanged(boolean isMoved) {
                moved.add(isMoved);
            }
        });
        indicator.setCount(PICTURES);
        indicator.setViewPager(pager, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // Page 4 is in the second cycle: 4 % 3 = 1, so the second dot from the left (index 1) must
        // be selected; false jumps without a smooth scroll.
        pager.setCurrentItem(PICTURES + 1, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, selectedDot(indicator));

        pager.beginFakeDrag();
        // Drags 10 pixels left; the first reported state must be true and, after release and
        // idling, the last must be false.
        pager.fakeDragBy(-10);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.TRUE, moved.get(0));
        assertEquals(Boolean.FALSE, moved.get(moved.size() - 1));
    }

    /** The dot drawn in the selected colour, counting from the left. */
    private static int selectedDot(CyclicCirclePageIndicator indicator) {
        // Bitmap.createBitmap rejects a zero width or height, so the indicator must already have
        // been laid out.
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        int selected = ContextCompat.getColor(indicator.getContext(), R.color.sdk_indicator_selected);
        int y = indicator.getHeight() / 2;
        // Stays -1 when no dot matches the selected colour; if more than one dot matches, the last
        // one counted wins.
        int dot = -1;
        boolean inDot = false;
        int dots = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int pixel = bitmap.getPixel(x, y);
            // Only fully opaque pixels count as drawn, so the gaps between dots and their partly
            // transparent edges split the row into runs.
            boolean drawn = (pixel >>> 24) == 0xFF;
            // A run starts where a drawn pixel follows an undrawn one, and the colour of its first
            // pixel decides whether that dot is the selected one.
            if (drawn && !inDot) {
                if (pixel == selected) {
                    dot = dots;
                }
                dots++;
            }
            inDot = drawn;
        }
        // Exactly PICTURES runs must be found, so touching dots or any extra opaque drawing on
        // this row fail the test.
        assertEquals(PICTURES, dots);
        return dot;
    }
}

/*
 * Tests ExpressionView against a real EditText. The two views are stacked in a vertical
 * LinearLayout and linked with setHandleEditTextView. The test then taps cells of the first
 * ExpressionChooser page of the view's ViewPager at computed cell centres and reads the EditText
 * after each tap. The second test checks the static emoji data: every emoji code point resolves to
 * a drawable, and the last key of a 21-key page is the delete key.
 */
package com.taltevo.android.sdk.widget.expression;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.taltevo.android.sdk.widget.expression.emoji.Emoji;
import com.taltevo.android.sdk.widget.expression.emoji.EmojiconHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The expression keyboard of the input bars (as ForumInputView): a tapped emoji goes into the edit
 * text at the cursor, the last key of a page deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionViewTest {

    /**
     * Sends a down and an up at the same point 50 ms apart, well under the standard long-press
     * timeout, so it counts as a tap.
     */
    private static void tap(View view, float x, float y) {
        long t = 1000;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tappedEmojiIsTypedAndTheLastKeyDeletes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText editText = new EditText(activity);
        ExpressionView expressionView = new ExpressionView(activity);
        root.addView(editText);
        // A fixed 600 px height gives the page a real size that the test can divide into cells.
        root.addView(expressionView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
        activity.setContentView(root);
        expressionView.setHandleEditTextView(editText);
        editText.setText("hi ");
        // The cursor is put after "hi ", so the emoji is expected to be inserted at the end.
        editText.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) expressionView.findViewById(com.taltevo.android.R.id.viewpager);
        ExpressionChooser page = (ExpressionChooser) pager.getChildAt(0);
        // 7 columns, 3 rows: the second key of the first row is the second emoji
        float cellWidth = page.getWidth() / 7f;
        float cellHeight = page.getHeight() / 3f;
        // Column 1 spans one to two cell widths and row 0 spans zero to one cell height, so (1.5
        // w, 0.5 h) is the centre of the second key; with 7 columns it maps to index 1 of the
        // emoji data.
        tap(page, cellWidth * 1.5f, cellHeight * 0.5f);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("hi " + Emoji.DATA[1].getEmoji(), editText.getText().toString());

        // the last key of the page
        tap(page, cellWidth * 6.5f, cellHeight * 2.5f);
        // (6.5 w, 2.5 h) is column 6, row 2, the key at index 2 × 7 + 6 = 20, the last of 21.
        shadowOf(Looper.getMainLooper()).idle();

        // A single delete press is expected to remove the whole emoji, even when it is written
        // with more than one char.
        assertEquals("hi ", editText.getText().toString());
    }

    @Test
    public void everyEmojiHasAPictureAndPagesKeepADeleteKey() {
        for (int i = 0; i < Emoji.DATA.length; i++) {
            // Looked up with a null context; 0 would mean no drawable is found for that code
            // point.
            assertTrue(EmojiconHandler.getEmojiResource(null, Emoji.DATA[i].getCodePoint()) != 0);
        }
        int perPage = 21;
        // 7 × 3 = 21 keys per page, and the key at index 20 has code point -1, which is the delete
        // key the first test presses.
        assertEquals(-1, ExpressionUtils.getExpressRcIds(perPage)[perPage - 1].getCodePoint());
    }
}

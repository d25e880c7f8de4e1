package com.taltevo.android.sdk.widget.pinnedsectionlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.taltevo.android.sdk.widget.R;

import java.util.ArrayList;
import java.util.List;

/*
 * The index beside a section list: its sections stacked top to bottom in equal slots. Touching a
 * slot scrolls the list to that section's list position (a negative position means the top of the
 * list). The list that hosts the bar passes the touches on (PinnedSectionListView).
 */
public class IndexBarView extends View {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView mListView;
    private List<String> mSections = new ArrayList<>();
    private List<Integer> mPositions = new ArrayList<>();

    public IndexBarView(Context context) {
        this(context, null);
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.sdk_index_bar_text));
    }

    public void setData(ListView listView, List<String> sections, List<Integer> positions) {
        mListView = listView;
        mSections = sections == null ? new ArrayList<String>() : sections;
        mPositions = positions == null ? new ArrayList<Integer>() : positions;
        invalidate();
    }

    /**
     * Scrolls the list to the section whose slot holds y (in this view's coordinates; above or below
     * the bar means the first or last section).
     *
     * @return the section's text, or null when the bar has no sections
     */
    public String select(float y) {
        int size = Math.min(mSections.size(), mPositions.size());
        if (size == 0 || mListView == null) {
            return null;
        }
        float slot = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) size;
        int index = slot <= 0 ? 0 : (int) ((y - getPaddingTop()) / slot);
        index = Math.max(0, Math.min(size - 1, index));
        int position = mPositions.get(index);
        mListView.setSelection(position < 0 ? 0 : position);
        return mSections.get(index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = mSections.size();
        if (size == 0) {
            return;
        }
        float slot = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) size;
        float x = getWidth() / 2f;
        float offset = (slot - mTextPaint.ascent() - mTextPaint.descent()) / 2;
        for (int i = 0; i < size; i++) {
            canvas.drawText(mSections.get(i), x, getPaddingTop() + slot * i + offset, mTextPaint);
        }
    }
}

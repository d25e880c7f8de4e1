/*
 * Draws a scrollable grid of schedule cells, with a row index column on the left, an optional
 * group column before it, a header row of column titles and a fixed corner cell in the top-left.
 * Every frame, onDraw pulls rows, columns, group headers, events and corner text from the
 * IScheduleLoader and recomputes sizes. It then paints cells first and the header, index and
 * corner over them, so content scrolled under those fixed areas is hidden. Touches go through a
 * GestureDetector that shifts a shared origin offset, which OverScroller animates for flings and
 * column snapping. Taps and long presses are matched against cell rectangles saved during the last
 * draw.
 */
package com.taltevo.android.sdk.widget.schedule;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.OverScroller;

import com.taltevo.android.sdk.widget.R;
import com.taltevo.android.sdk.widget.schedule.model.IndexHeader;
import com.taltevo.android.sdk.widget.schedule.model.ScheduleEvent;
import com.taltevo.android.sdk.widget.schedule.model.ScheduleEventRect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ScheduleView extends View {
    private static final String TAG = ScheduleView.class.getSimpleName();

    /**
     * Kept so init can build the gesture detector and scroller after the attributes are read.
     */
    private final Context mContext;

    private GestureDetectorCompat mGestureDetector;
    private OverScroller mScroller;

    // Current attribute values and Paints.
    private int mIndexTextColor = Color.rgb(109, 109, 114);
    private int mIndexBgColor = Color.WHITE;
    private int mColumnHeaderTextColor = Color.rgb(11, 135, 217);
    private int mColumnHeaderBgColor = Color.WHITE;
    private int mColumnSectionIdleTextColor = Color.rgb(109, 109, 114);
    private int mColumnSectionIdleBgColor = Color.WHITE;
    private int mColumnSectionActiveTextColor = Color.WHITE;
    private int mColumnSectionActiveBgColor = Color.rgb(11, 135, 217);
    private int mColumnSectionDisableTextColor = Color.rgb(109, 109, 114);
    private int mColumnSectionDisableBgColor = Color.rgb(210, 209, 209);
    private int mColumnSectionConflictTextColor = Color.rgb(109, 109, 114);
    private int mColumnSectionConflictBgColor = Color.rgb(210,209,209);
    private int mColumnSectionConflictBorderColor = Color.rgb(210,209,209);
    private int mDividerColor = Color.rgb(239, 239, 244);
    private int mContextTextColor = Color.rgb(11, 135, 217);
    private int mThemeColor = Color.rgb(31, 162, 77);


    /**
     * Text sizes and paddings are in pixels; the constructor reads them with
     * getDimensionPixelSize, so XML values in dp or sp are converted first.
     */
    private int mIndexTextSize = 24;
    private int mColumnHeaderTextSize = 24;
    private int mColumnSectionTextSize = 24;
    private int mContextTextSize = 24;

    private int mIndexTextPadding = 32;
    private int mColumnHeaderTextPadding = 32;

    /**
     * Widths of the group column and of its widest label; dimensFit rebuilds both on every draw.
     */
    private float mIndexHeaderWidth = 0;
    private float mIndexHeaderTextWidth = 0;

    /**
     * Row height in pixels. Every row uses it for layout, hit rectangles and scroll limits.
     */
    private float mIndexHeight = 100;
    private float mIndexWidth = 0;
    private float mIndexTextWidth = 0;
    private float mIndexTextHeight = 0;
    private float mColumnHeaderTextHeight = 0;
    private float mColumnHeaderTextSecondaryHeight = 0;
    private float mColumnSectionWidth = 0;

    private int mRowDividerHeight = 1;
    private int mColumnDividerWidth = 1;

    private boolean mTopDividerEnable = true;
    private boolean mBottomDividerEnable = true;

    private Paint mIndexHeaderTextPaint;
    private Paint mIndexTextPaint;
    private Paint mIndexBgPaint;

    private Paint mColumnHeaderTextPaint;
    private Paint mColumnHeaderTextSecondaryPaint;
    private Paint mColumnHeaderBgPaint;

    private Paint mColumnSectionIdleTextPaint;
    private Paint mColumnSectionIdleBgPaint;

    private Paint mColumnSectionActiveTextPaint;
    private Paint mColumnSectionActiveBgPaint;

    private Paint mColumnSectionDisableTextPaint;
    private Paint mColumnSectionDisableBgPaint;

    private Paint mColumnSectionConflictTextPaint;
    private Paint mColumnSectionConflictBgPaint;
    private Paint mColumnSectionConflictBorderPaint;

    private Paint mRowDividerPaint;

    private Paint mContextTextPaint;
    private Paint mContextTrianglePaint;

    /**
     * Scroll offset of the content in pixels. dimensFit keeps both coordinates between a negative
     * minimum and 0, so content only ever moves up and left from its start.
     */
    private PointF mCurrentOrigin = new PointF(0f, 0f);

    /**
     * Locked on the first scroll move of a gesture, so a drag moves on one axis only. Both are
     * reset to NONE when the gesture ends or the content snaps to a column.
     */
    private Direction mCurrentScrollDirection = Direction.NONE;
    private Direction mCurrentFlingDirection = Direction.NONE;

    /**
     * Multiplier applied to horizontal scrolling and flinging.
     */
    private float mXScrollingSpeed = 1f;

    /**
     * Source of all displayed data. It must be set before the first draw, because dimensFit calls
     * it with no null check.
     */
    private IScheduleLoader mScheduleLoader;

    private EventClickListener mEventClickListener;
    private EventLongPressListener mEventLongPressListener;
    private SwithcerClickListener mSwithcerClickListener;

    private String mContextDisplay;

    /**
     * Cells with CONFLICT status, collected while cells are drawn. drawSectionBorders outlines
     * them at the end of onDraw so the outlines sit on top of dividers and fixed areas.
     */
    private List<RectF> mSectionBorderRects = new ArrayList<>();

    private String mEmptyDisplay = "";

    /**
     * These hold whatever the loader returned on the last draw; the initial empty instances are
     * replaced on the first onDraw.
     */
    private SparseArray<IndexHeader> mIndexHeaderArray = new SparseArray<>();
    private SparseArray<String> mIndexArray = new SparseArray<>();
    private SparseArray<String> mColumnArray = new SparseArray<>();
    private HashMap<String, ScheduleEvent> mScheduleMap = new HashMap<>();

    /**
     * Screen rectangles of the cells that have an event, rebuilt on each draw. The touch handlers
     * search this list, so a hit always matches the last frame drawn.
     */
    private List<ScheduleEventRect> mEventRects = new ArrayList<>();

    // 可见列数
    private int mVisibleColumns = 0;

    private enum Direction {
        NONE, HORIZONTAL, VERTICAL
    }

    /**
     * Preset visible-column counts for setScheduleType. AUTO sets 0, which lets dimensFit pick a
     * count from the number of columns; WEEK shows 7.
     */
    public static enum Type {
        AUTO,ONE,TWO,THREE,WEEK
    }

    public ScheduleView(Context context) {
        this(context, null);
    }

    public ScheduleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attribute defaults are the field initializers above, so a view inflated with no attributes
     * keeps them. init must run after the attributes are read, because the paints copy the final
     * colors and sizes.
     */
    public ScheduleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init context
        mContext = context;

        // Get the attribute values (if any).
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ScheduleView, 0, 0);
        try {
            mIndexTextColor = a.getColor(R.styleable.ScheduleView_indexTextColor, mIndexTextColor);
            mIndexBgColor = a.getColor(R.styleable.ScheduleView_indexBgColor, mIndexBgColor);
            mColumnHeaderTextColor = a.getColor(R.styleable.ScheduleView_columnHeaderTextColor, mColumnHeaderTextColor);
            mColumnHeaderBgColor = a.getColor(R.styleable.ScheduleView_columnHeaderBgColor, mColumnHeaderBgColor);

            mColumnSectionIdleTextColor = a.getColor(R.styleable.ScheduleView_columnSectionIdleTextColor, mColumnSectionIdleTextColor);
            mColumnSectionIdleBgColor = a.getColor(R.styleable.ScheduleView_columnSectionIdleBgColor, mColumnSectionIdleBgColor);

            mColumnSectionActiveTextColor = a.getColor(R.styleable.ScheduleView_columnSectionActiveTextColor, mColumnSectionActiveTextColor);
            mColumnSectionActiveBgColor = a.getColor(R.styleable.ScheduleView_columnSectionActiveBgColor, mColumnSectionActiveBgColor);

            mColumnSectionDisableTextColor = a.getColor(R.styleable.ScheduleView_columnSectionDisableTextColor, mColumnSectionDisableTextColor);
            mColumnSectionDisableBgColor = a.getColor(R.styleable.ScheduleView_columnSectionDisableBgColor, mColumnSectionDisableBgColor);

            mColumnSectionConflictTextColor = a.getColor(R.styleable.ScheduleView_columnSectionConflictTextColor, mColumnSectionConflictTextColor);
            mColumnSectionConflictBgColor = a.getColor(R.styleable.ScheduleView_columnSectionConflictBgColor, mColumnSectionConflictBgColor);
            mColumnSectionConflictBorderColor = a.getColor(R.styleable.ScheduleView_columnSectionConflictBorderColor, mColumnSectionConflictBorderColor);

            mDividerColor = a.getColor(R.styleable.ScheduleView_dividerColor, mDividerColor);

            mContextTextColor = a.getColor(R.styleable.ScheduleView_contextTextColor, mContextTextColor);

            mThemeColor = a.getColor(R.styleable.ScheduleView_themeColor, mThemeColor);

            mIndexTextSize = a.getDimensionPixelSize(R.styleable.ScheduleView_indexTextSize, mIndexTextSize);
            mColumnHeaderTextSize = a.getDimensionPixelSize(R.styleable.ScheduleView_columnHeaderTextSize, mColumnHeaderTextSize);
            mColumnSectionTextSize = a.getDimensionPixelSize(R.styleable.ScheduleView_columnSectionTextSize, mColumnSectionTextSize);
            mContextTextSize = a.getDimensionPixelSize(R.styleable.ScheduleView_contextTextSize, mContextTextSize);

            mIndexTextPadding = a.getDimensionPixelSize(R.styleable.ScheduleView_indexTextPadding, mIndexTextPadding);
            mColumnHeaderTextPadding = a.getDimensionPixelSize(R.styleable.ScheduleView_columnHeaderTextPadding, mColumnHeaderTextPadding);

            // These come in as raw floats through getFloat, not as dimensions. The width and text
            // height values are overwritten later: text heights in init and widths in dimensFit.
            mIndexHeight = a.getFloat(R.styleable.ScheduleView_indexHeight, mIndexHeight);
            mIndexWidth = a.getFloat(R.styleable.ScheduleView_indexWidth, mIndexWidth);
            mIndexTextWidth = a.getFloat(R.styleable.ScheduleView_indexTextWidth, mIndexTextWidth);
            mIndexTextHeight = a.getFloat(R.styleable.ScheduleView_indexTextHeight, mIndexTextHeight);
            mColumnHeaderTextHeight = a.getFloat(R.styleable.ScheduleView_columnHeaderTextHeight, mColumnHeaderTextHeight);
            mColumnSectionWidth = a.getFloat(R.styleable.ScheduleView_columnSectionWidth, mColumnSectionWidth);

            mRowDividerHeight = a.getInteger(R.styleable.ScheduleView_rowDividerHeight, mRowDividerHeight);
            mColumnDividerWidth = a.getInteger(R.styleable.ScheduleView_columnDividerWidth, mColumnDividerWidth);

            mVisibleColumns = a.getInteger(R.styleable.ScheduleView_visibleColumns, mVisibleColumns);

            mTopDividerEnable = a.getBoolean(R.styleable.ScheduleView_topDividerEnable, mTopDividerEnable);
            mBottomDividerEnable = a.getBoolean(R.styleable.ScheduleView_bottomDividerEnable, mBottomDividerEnable);

        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            a.recycle();
        }

        // Init view
        init();
    }

    /**
     * Builds every Paint once from the resolved attributes, and measures text heights that later
     * position baselines. Attributes changed after construction reach no paint.
     */
    private void init() {
        mGestureDetector = new GestureDetectorCompat(mContext, mGestureListener);
        mScroller = new OverScroller(mContext);
        Rect rect = new Rect();
        // A sample with digits, Latin letters and CJK characters. Its bounds height is used as the
        // line height for index, header and secondary header text.
        String aDemo = "00 AM 星期一";

        mIndexHeaderTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndexHeaderTextPaint.setTextAlign(Paint.Align.RIGHT);
        mIndexHeaderTextPaint.setTextSize(mIndexTextSize);
        mIndexHeaderTextPaint.setColor(mIndexTextColor);
        mIndexHeaderTextPaint.getTextBounds(aDemo, 0, aDemo.length(), rect);

        mIndexTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndexTextPaint.setTextAlign(Paint.Align.RIGHT);
        mIndexTextPaint.setTextSize(mIndexTextSize);
        mIndexTextPaint.setColor(mIndexTextColor);
        mIndexTextPaint.getTextBounds(aDemo, 0, aDemo.length(), rect);
        // The height of the sample string also serves as the text offset inside cells, in
        // drawSections.
        mIndexTextHeight = rect.height();

        mIndexBgPaint = new Paint();
        mIndexBgPaint.setColor(mIndexBgColor);

        mColumnHeaderTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColumnHeaderTextPaint.setTextAlign(Paint.Align.CENTER);
        mColumnHeaderTextPaint.setTextSize(mColumnHeaderTextSize);
        mColumnHeaderTextPaint.setColor(mColumnHeaderTextColor);
        mColumnHeaderTextPaint.getTextBounds(aDemo, 0, aDemo.length(), rect);
        mColumnHeaderTextHeight = rect.height();

        mColumnHeaderTextSecondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColumnHeaderTextSecondaryPaint.setTextAlign(Paint.Align.CENTER);
        // The secondary paint is 4 px smaller. drawHeader switches to it for titles wider than a
        // column.
        mColumnHeaderTextSecondaryPaint.setTextSize(mColumnHeaderTextSize - 4);
        mColumnHeaderTextSecondaryPaint.setColor(mColumnHeaderTextColor);
        mColumnHeaderTextSecondaryPaint.getTextBounds(aDemo, 0, aDemo.length(), rect);
        mColumnHeaderTextSecondaryHeight = rect.height();

        mColumnHeaderBgPaint = new Paint();
        mColumnHeaderBgPaint.setColor(mColumnHeaderBgColor);

        mColumnSectionIdleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColumnSectionIdleTextPaint.setTextAlign(Paint.Align.CENTER);
        mColumnSectionIdleTextPaint.setTextSize(mColumnSectionTextSize);
        mColumnSectionIdleTextPaint.setColor(mColumnSectionIdleTextColor);

        mColumnSectionIdleBgPaint = new Paint();
        mColumnSectionIdleBgPaint.setColor(mColumnSectionIdleBgColor);

        mColumnSectionActiveTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColumnSectionActiveTextPaint.setTextAlign(Paint.Align.CENTER);
        mColumnSectionActiveTextPaint.setTextSize(mColumnSectionTextSize);
        mColumnSectionActiveTextPaint.setColor(mColumnSectionActiveTextColor);

        mColumnSectionActiveBgPaint = new Paint();
        mColumnSectionActiveBgPaint.setColor(mColumnSectionActiveBgColor);

        mColumnSectionDisableTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColumnSectionDisableTextPaint.setTextAlign(Paint.Align.CENTER);
        mColumnSectionDisableTextPaint.setTextSize(mColumnSectionTextSize);
        mColumnSectionDisableTextPaint.setColor(mColumnSectionDisableTextColor);

        mColumnSectionDisableBgPaint = new Paint();
        mColumnSectionDisableBgPaint.setColor(mColumnSectionDisableBgColor);

        mColumnSectionConflictTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColumnSectionConflictTextPaint.setTextAlign(Paint.Align.CENTER);
        mColumnSectionConflictTextPaint.setTextSize(mColumnSectionTextSize);
        mColumnSectionConflictTextPaint.setColor(mColumnSectionConflictTextColor);

        mColumnSectionConflictBgPaint = new Paint();
        mColumnSectionConflictBgPaint.setColor(mColumnSectionConflictBgColor);

        // The conflict stroke width comes from the row divider height, while the divider paint
        // below uses the column divider width.
        mColumnSectionConflictBorderPaint = new Paint();
        mColumnSectionConflictBorderPaint.setStyle(Paint.Style.STROKE);
        mColumnSectionConflictBorderPaint.setStrokeWidth(mRowDividerHeight);
        mColumnSectionConflictBorderPaint.setColor(mColumnSectionConflictBorderColor);

        mContextTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mContextTextPaint.setTextAlign(Paint.Align.CENTER);
        mContextTextPaint.setTextSize(mContextTextSize);
        mContextTextPaint.setColor(mContextTextColor);

        mRowDividerPaint = new Paint();
        mRowDividerPaint.setStyle(Paint.Style.STROKE);
        mRowDividerPaint.setStrokeWidth(mColumnDividerWidth);
        mRowDividerPaint.setColor(mDividerColor);

        mContextTrianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mContextTrianglePaint.setStrokeWidth(2f);
        mContextTrianglePaint.setColor(mThemeColor);
        mContextTrianglePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mContextTrianglePaint.setAntiAlias(true);
    }

    /**
     * The order of steps sets what covers what. Cells are drawn first. The header, index and
     * corner backgrounds then paint over any cell scrolled beneath them. Dividers and conflict
     * borders are drawn last so no background hides them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fit dimens.
        dimensFit();

        // Draw the header row.
        drawCloumns(canvas);

        // Draw the index.
        drawIndex(canvas);

        // Draw the context rect
        drawContextRect(canvas);

        // Draw Divider
        drawTopAndBottomDivider(canvas);

        // Draw section border
        drawSectionBorders(canvas);
    }

    /**
     * Reloads every data set from the loader, then derives layout widths and clamps the scroll
     * origin. It runs at the start of each draw, so data changes only need an invalidate.
     */
    private void dimensFit() {
        mIndexHeaderArray = mScheduleLoader.onIndexHeadLoader();
        mIndexArray = mScheduleLoader.onIndexLoader();
        mColumnArray = mScheduleLoader.onCloumnLoader();
        mScheduleMap = mScheduleLoader.onOriginLoader();
        mContextDisplay = mScheduleLoader.onContextDisplayLoader();

        // With no rows, no columns or a null event map, it returns here and leaves widths and
        // origin as they were on the last frame.
        if(mIndexArray==null || mIndexArray.size() == 0 || mColumnArray==null || mColumnArray.size() == 0 || mScheduleMap==null) {
            return;
        }

        // Automatic choice from the column count. 1 column gives 1, any even count gives 2, and
        // other counts give 3. For example, 6 columns give 2 because the even test comes first,
        // and 7 give 3. The value then stays fixed until setScheduleType changes it.
        if(mVisibleColumns == 0) {
            int columns = mColumnArray.size();
            if(columns==1) {
                mVisibleColumns = 1;
            } else if(columns % 2 == 0) {
                mVisibleColumns = 2;
            } else if(columns % 3 == 0) {
                mVisibleColumns = 3;
            } else {
                mVisibleColumns = 3;
            }
        }

        // Both label widths are the maximum measured width over all entries, so every label fits
        // its column.
        mIndexHeaderTextWidth = 0;
        int size = mIndexHeaderArray.size();
        for (int i = 0; i < size; i++) {
            mIndexHeaderTextWidth = Math.max(mIndexHeaderTextWidth, mIndexHeaderTextPaint.measureText(mIndexHeaderArray.get(i).getHeader()));
        }

        mIndexTextWidth = 0;
        size = mIndexArray.size();
        for (int i = 0; i < size; i++) {
            mIndexTextWidth = Math.max(mIndexTextWidth, mIndexTextPaint.measureText(mIndexArray.get(i)));
        }

        // With no group labels the group column takes no width at all, not even padding. The index
        // column always reserves padding on both sides.
        mIndexHeaderWidth = mIndexHeaderTextWidth == 0 ? 0 :mIndexHeaderTextWidth + mIndexTextPadding * 2;
        // The cell width that follows splits the remaining screen width over the visible columns,
        // each with one divider. Example: width 1080, no group column, index width 100, 3 visible
        // columns and 1 px dividers give (1080 - 100 - 3) / 3 ≈ 325.67.
        mIndexWidth = mIndexTextWidth + mIndexTextPadding * 2;

        // calculate mColumnSectionWidth relative to screen's size
        mColumnSectionWidth = (getWidth() - mIndexHeaderWidth - mIndexWidth - mColumnDividerWidth * mVisibleColumns) * 1.0f / mVisibleColumns;

        // If the new mCurrentOrigin.y is invalid, make it valid
        if (mCurrentOrigin.y < getHeight() - mIndexHeight * mIndexArray.size() - mColumnHeaderTextHeight - mColumnHeaderTextPadding * 2) {
            // Lowest origin: the view height minus all rows and the header. Example: height 1200,
            // 20 rows of 100 and a 96 px header give 1200 - 2000 - 96 = -896.
            mCurrentOrigin.y = getHeight() - mIndexHeight * mIndexArray.size() - mColumnHeaderTextHeight - mColumnHeaderTextPadding * 2;
        }

        // Applied after the lower clamp, so content shorter than the view ends up pinned at 0
        // rather than pushed down.
        if (mCurrentOrigin.y > 0) {
            mCurrentOrigin.y = 0;
        }

        // If the new mCurrentOrigin.x is invalid, make it valid.
        if (mCurrentOrigin.x < getWidth() - mColumnSectionWidth * mColumnArray.size() - mColumnDividerWidth * mColumnArray.size() - mIndexHeaderWidth - mIndexWidth) {
            // Lowest x lets the last column's right edge reach the right edge of the view. The
            // clamp to 0 below keeps the first column against the index.
            mCurrentOrigin.x = getWidth() - mColumnSectionWidth * mColumnArray.size() - mColumnDividerWidth * mColumnArray.size() - mIndexHeaderWidth - mIndexWidth;
        }

        if (mCurrentOrigin.x > 0) {
            mCurrentOrigin.x = 0;
        }
    }

    /**
     * The bottom line is raised by the row divider height so its stroke stays inside the view.
     */
    private void drawTopAndBottomDivider(Canvas canvas) {
        if(mTopDividerEnable) {
            canvas.drawLine(0, 0, getWidth(), 0, mRowDividerPaint); // top divider
        }

        if (mBottomDividerEnable) {
            // Draws the line at the bottom edge of the view.
            canvas.drawLine(0, getHeight() - mRowDividerHeight, getWidth(), getHeight() - mRowDividerHeight, mRowDividerPaint); // bottom divider
        }
    }

    /**
     * Draws the group column. Each IndexHeader spans getRowCount consecutive rows, and its label
     * is centered over that span.
     */
    private void drawIndexHeader(Canvas canvas){
        float left = 0;
        float top = mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding;

        int rowCount = 0;
        canvas.drawRect(left, top, left+mIndexHeaderWidth, getHeight(), mIndexBgPaint); // draw index background
        final int size = mIndexHeaderArray.size();
        for (int i = 0; i < size; i++) {
            IndexHeader header = mIndexHeaderArray.get(i);
            // Null entries, and entries with no rows, are skipped and take no rows in the running
            // count.
            if (header != null && header.getRowCount() > 0) {
                // Label center = content top + rows already used + half of this span. Example:
                // with row height 100, previous groups using 4 rows and a span of 6, the center is
                // 400 + 300 = 700 px below the content top.
                float top_tmp = mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding + mCurrentOrigin.y + mIndexHeight * rowCount + mIndexHeight * (header.getRowCount() * 1f / 2) - mIndexTextHeight / 2;
                if (top_tmp < getHeight() && !TextUtils.isEmpty(header.getHeader())) {
                    canvas.drawText(header.getHeader(), left + mIndexHeaderTextWidth + mIndexTextPadding, top_tmp + mIndexTextHeight, mIndexTextPaint);
                }
                rowCount += header.getRowCount();
            }
        }

        drawIndexHeaderDividers(canvas);
    }

    /**
     * Draws one line under each group, at the end of the cumulative row count, across the group
     * column only.
     */
    private void drawIndexHeaderDividers(Canvas canvas){
        int rowCount = 0;
        float[] bars = new float[mIndexHeaderArray.size() * 4];
        final int size = mIndexHeaderArray.size();
        for (int i = 0; i < size; i++) {
            int index = i;
            float top = mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding + mCurrentOrigin.y + rowCount * mIndexHeight + mIndexHeaderArray.get(index).getRowCount() * mIndexHeight;
            bars[i * 4 + 0] = 0;
            bars[i * 4 + 1] = top;
            bars[i * 4 + 2] = 0 + mIndexHeaderWidth;
            bars[i * 4 + 3] = top;
            rowCount += mIndexHeaderArray.get(index).getRowCount();
        }
        canvas.drawLines(bars, mRowDividerPaint);
    }

    /**
     * Background rectangles run from the header bottom to the view bottom, covering any cells
     * scrolled left beneath the index.
     */
    private void drawIndex(Canvas canvas) {
        drawIndexHeader(canvas);

        float left = mIndexHeaderWidth;
        float top = mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding;
        // Paints over the index column.
        canvas.drawRect(left, top, left+mIndexWidth, getHeight(), mIndexBgPaint); // draw index background

        if(mIndexHeaderArray!=null && mIndexHeaderArray.size()>0) {
            canvas.drawLine(left, mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding, left, getHeight(), mRowDividerPaint); // index vertical devider
        }

        final int size = mIndexArray.size();
        for (int i = 0; i < size; i++) {
            // Top of the text box, placed so the text is centered in its row. The right-aligned
            // paint, anchored at the widest label width plus padding, lines up all labels on their
            // right edge.
            float top_tmp = mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding + mCurrentOrigin.y + mIndexHeight * i + mIndexHeight * (1f / 2) - mIndexTextHeight / 2;
            if (top_tmp < getHeight())
                canvas.drawText(mIndexArray.get(i), left + mIndexTextWidth + mIndexTextPadding, top_tmp + mIndexTextHeight, mIndexTextPaint);
        }

        drawIndexDividers(canvas);
    }

    /**
     * Draws one line at the top of every row across the index column, including row 0 at the
     * header edge.
     */
    private void drawIndexDividers(Canvas canvas){
        float[] bars = new float[mIndexArray.size() * 4];
        final int size = mIndexArray.size();
        for (int i = 0; i < size; i++) {
            int index = i;
            float top = mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding + mCurrentOrigin.y + mIndexHeight * i;
            bars[index * 4 + 0] = mIndexHeaderWidth;
            bars[index * 4 + 1] = top;
            bars[index * 4 + 2] = mIndexHeaderWidth+mIndexWidth;
            bars[index * 4 + 3] = top;
        }
        canvas.drawLines(bars, mRowDividerPaint);
    }

    /**
     * Finds the first column still in view and its left pixel, then draws cells and headers from
     * there.
     */
    private void drawCloumns(Canvas canvas) {
        // Find out which areas are visible.
        int startColumn = (int) -Math.ceil( this.mCurrentOrigin.x / (mColumnSectionWidth + mColumnDividerWidth) );
        // Example: origin x -500 with a column step of 326.67 gives -ceil(-1.53) = 1 as
        // startColumn. Its left edge is -500 + 326.67 + 100 ≈ -73.33, so column 1 starts partly
        // under the index.
        float startPixel = this.mCurrentOrigin.x + (mColumnSectionWidth + mColumnDividerWidth) * startColumn + mIndexHeaderWidth + mIndexWidth;

        // Clear cache
        if ( this.mEventRects != null ) {
            // Hit rectangles are cleared here and rebuilt by drawSections, so taps never match
            // cells from an earlier frame.
            this.mEventRects.clear();
        }

        // draw sections
        drawSections(canvas, startColumn, startPixel);

        // draw header
        drawHeader(canvas, startColumn, startPixel);

    }

    /**
     * Drawn after the cells so the header background covers cells scrolled upward. It draws
     * mVisibleColumns + 1 columns so a partly scrolled column still fills the right edge.
     */
    private void drawHeader(Canvas canvas, int startColumn, float startPixel){
        final int totalColumns = mColumnArray.size();
        if(totalColumns==0) {
            return;
        }

        // Size of the divider array: whole columns that fit beside the index, plus one. Example:
        // (1080 - 100) / 325.67 = 3.0, giving 3 + 1 = 4, the same number of iterations the loop
        // below makes for 3 visible columns.
        int headerDividerCount = (int)((getWidth() - mIndexHeaderWidth - mIndexWidth) / mColumnSectionWidth) + 1;

        float[] columnDividers = new float[4 * headerDividerCount];
        for (int count = 0, columnIndex = startColumn; columnIndex <= (startColumn + mVisibleColumns); count++, columnIndex++) {
            canvas.drawRect(startPixel, 0, startPixel + mColumnSectionWidth, mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding, mColumnHeaderBgPaint);

            // The modulo keeps the extra column past the last one in range by wrapping it to the
            // first title.
            String text = mColumnArray.get(columnIndex % totalColumns);

            float textWidth = mColumnHeaderTextPaint.measureText(text);
            // Titles wider than the cell are passed through ScheduleUtils.dynamicTextByWidth with
            // the smaller paint. Their baseline is raised by half the height difference so they
            // stay centered vertically.
            if(textWidth <= mColumnSectionWidth){
                canvas.drawText(text, startPixel + mColumnSectionWidth / 2, mColumnHeaderTextHeight + mColumnHeaderTextPadding, mColumnHeaderTextPaint);
            } else {
                text = ScheduleUtils.dynamicTextByWidth(text, mColumnSectionWidth, mColumnHeaderTextSecondaryPaint);
                canvas.drawText(text, startPixel + mColumnSectionWidth / 2, mColumnHeaderTextHeight + mColumnHeaderTextPadding - (mColumnHeaderTextHeight - mColumnHeaderTextSecondaryHeight)/2, mColumnHeaderTextSecondaryPaint);
            }

            addColumnDividers(count, columnDividers, startPixel, 0);

            startPixel += mColumnSectionWidth + mColumnDividerWidth;
        }
        canvas.drawLines(columnDividers, mRowDividerPaint); // draw header row vertical bars

        float startY = mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding;
        canvas.drawLine(mIndexHeaderWidth + mIndexWidth, startY, getWidth(), startY, mRowDividerPaint); // header bottom divider
    }

    /**
     * Writes one vertical segment at a column's left edge, the height of the header, into slot
     * index of the line array.
     */
    private void addColumnDividers(int index, float[] columnDividers, float startPixel, float startY){
        columnDividers[index * 4 + 0] = startPixel;
        columnDividers[index * 4 + 1] = startY;
        columnDividers[index * 4 + 2] = startPixel;
        columnDividers[index * 4 + 3] = startY + mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding;
    }

    /**
     * Draws every visible cell of each visible column, records hit and border rectangles, then
     * adds that column's dividers.
     */
    private void drawSections(Canvas canvas, int startColumn, float startPixel){
        // Line array capacity: visible rows plus one, times visible columns plus one.
        int sectionCount = (int)((getHeight() - mColumnHeaderTextHeight - 2 * mColumnHeaderTextPadding) / mIndexHeight) + 1;
        sectionCount *= (mVisibleColumns + 1);

        float[] rowDividers = new float[4 * sectionCount];
        // Both arrays are shared by all columns. drawSectionDividers refills them from slot 0 for
        // each column and draws them straight away.
        float[] columnDividers = new float[4 * (sectionCount + mVisibleColumns + 1)];

        // Cleared once per frame, before any CONFLICT cell adds its rectangle.
        mSectionBorderRects.clear();
        for (int columnIndex = startColumn; columnIndex <= (startColumn + mVisibleColumns); columnIndex++) {

            float start = startPixel;
            if (start < -mColumnSectionWidth) {
                start = 0f;
            }

            // Draw the cell
            int size = mIndexArray.size();
            for (int i = 0; i < size; i++) {
                // Rows whose top lies below the view bottom are not drawn. Rows above the header
                // are still drawn, and the header covers them.
                float startY = mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding + mCurrentOrigin.y + mIndexHeight * i;
                if (startY < getHeight()) {
                    // get cell key
                    String key = ScheduleUtils.generateKey(i, columnIndex);

                    // get schedule event
                    ScheduleEvent scheduleEvent = mScheduleMap.get(key);
                    if (scheduleEvent != null) {
                        // Only cells that have an event get a hit rectangle, so empty cells never
                        // trigger the listeners.
                        mEventRects.add(new ScheduleEventRect(key, scheduleEvent, new RectF(start, startY, start + mColumnSectionWidth, startY + mIndexHeight)));
                        switch (scheduleEvent.status) {
                            case IDLE:
                                canvas.drawRect(start, startY, start+mColumnSectionWidth, startY+mIndexHeight, mColumnSectionIdleBgPaint);
                                canvas.drawText(scheduleEvent.display, start + mColumnSectionWidth / 2, startY + mIndexTextHeight + mIndexTextPadding, mColumnSectionIdleTextPaint);
                                break;

                            case CONFLICT:
                                canvas.drawRect(start, startY, start+mColumnSectionWidth, startY+mIndexHeight, mColumnSectionConflictBgPaint);

                                canvas.drawText(scheduleEvent.display, start + mColumnSectionWidth / 2, startY + mIndexTextHeight + mIndexTextPadding, mColumnSectionConflictTextPaint);

                                // No outline is queued when its color matches the divider color,
                                // since it would not show.
                                if( mDividerColor!=mColumnSectionConflictBorderColor ) {
                                    // The outline extends right by the row divider height. For the
                                    // last row, its bottom edge is raised by the same amount.
                                    mSectionBorderRects.add(new RectF(start, mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding + mCurrentOrigin.y + mIndexHeight * i, start + mColumnSectionWidth + mRowDividerHeight, mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding + mCurrentOrigin.y + mIndexHeight * (i + 1) - (i == size - 1 ? mRowDividerHeight : 0)));
                                }

                                break;

                            case ACTIVE:
                                canvas.drawRect(start, startY, start+mColumnSectionWidth, startY+mIndexHeight, mColumnSectionActiveBgPaint);
                                canvas.drawText(scheduleEvent.display, start + mColumnSectionWidth / 2, startY + mIndexTextHeight + mIndexTextPadding, mColumnSectionActiveTextPaint);
                                break;

                            case DISABLE:
                                canvas.drawRect(start, startY, start+mColumnSectionWidth, startY+mIndexHeight, mColumnSectionDisableBgPaint);
                                canvas.drawText(scheduleEvent.display, start + mColumnSectionWidth / 2, startY + mIndexTextHeight + mIndexTextPadding, mColumnSectionDisableTextPaint);
                                break;
                        }

                    } else {
                        // A cell with no event uses the disable colors and shows the text set by
                        // setEmptyDisplay.
                        canvas.drawRect(start, startY, start + mColumnSectionWidth, startY + mIndexHeight, mColumnSectionDisableBgPaint);
                        canvas.drawText(mEmptyDisplay, start + mColumnSectionWidth / 2, startY + mIndexTextHeight + mIndexTextPadding, mColumnSectionDisableTextPaint);
                    }
                }
            }

            // Passes the column's real left edge, not the adjusted start, so dividers follow the
            // scroll position.
            drawSectionDividers(canvas, rowDividers, columnDividers, startPixel);

            startPixel += mColumnSectionWidth + mColumnDividerWidth;
        }
    }

    /**
     * Fills and draws this column's horizontal row lines and the vertical line at its left edge,
     * one segment per row.
     */
    private void drawSectionDividers(Canvas canvas, float[] rowDividers, float[] columnDividers, float startPixel){
        float start = startPixel;

        // Clip to the right edge of the index area.
        if (start < mIndexHeaderWidth + mIndexWidth) {
            // Row lines start at the index edge, so they never cross into the index column.
            start = mIndexHeaderWidth + mIndexWidth;
        }

        // Do the sections.
        int bars = 0;

        int columns = 0;
        int size  = mIndexArray.size();
        for (int i = 0; i < size; i++) {
            float startY = mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding + mCurrentOrigin.y + mIndexHeight * i;

            // Skips row 0, whose top is the header line, and rows whose top is hidden by the
            // header or below the view. It also skips the column when its right edge is not past
            // the index edge.
            if (i > 0 && startY > mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding - mRowDividerHeight && startY < getHeight() && startPixel + mColumnSectionWidth - start > 0) {
                rowDividers[bars * 4 + 0] = start;
                rowDividers[bars * 4 + 1] = startY;
                rowDividers[bars * 4 + 2] = startPixel + mColumnSectionWidth;
                rowDividers[bars * 4 + 3] = startY;
                bars++;
            }

            // A row partly under the header still gets its left vertical segment, so the line
            // reaches the header edge.
            if (startY > (mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding - mRowDividerHeight - mIndexHeight) && startY < getHeight()) {
                columnDividers[columns * 4 + 0] = startPixel;
                columnDividers[columns * 4 + 1] = startY;
                columnDividers[columns * 4 + 2] = startPixel;
                columnDividers[columns * 4 + 3] = startY + mIndexHeight;
                columns++;
            }
        }
        canvas.drawLines(rowDividers, mRowDividerPaint); // row deviders

        canvas.drawLines(columnDividers, mRowDividerPaint); // column deviders
    }

    /**
     * Outlines conflict cells. Each side is cut at the index and header edges so outlines never
     * cover those fixed areas.
     */
    private void drawSectionBorders(Canvas canvas) {
        if(mSectionBorderRects==null || mSectionBorderRects.size()==0) {
            return;
        }

        // Built for each frame from the conflict border color and the column divider width.
        Paint borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(mColumnDividerWidth);
        borderPaint.setColor(mColumnSectionConflictBorderColor);

        for(RectF rect : mSectionBorderRects) {
            // Skips cells lying completely under the index column.
            if (rect != null && rect.right > mIndexHeaderWidth + mIndexWidth) {
                float left = rect.left < mIndexHeaderWidth + mIndexWidth ? mIndexHeaderWidth + mIndexWidth : rect.left;
                float top = rect.top < mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding ? mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding : rect.top;
                float right = rect.right;
                float bottom = rect.bottom;

                // The left side is drawn only when the cell starts right of the index. ceil keeps
                // a fractional left edge on the boundary from counting as hidden.
                if(Math.ceil(rect.left) >= mIndexHeaderWidth + mIndexWidth) {
                    canvas.drawLine(left, bottom, left, top, borderPaint); // left side
                }

                if(rect.top >= mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding) {
                    canvas.drawLine(left, top, right, top, borderPaint); // top side
                }

                if(Math.floor(right) > mIndexHeaderWidth + mIndexWidth) {
                    canvas.drawLine(right, top, right, bottom, borderPaint); // right side
                }

                canvas.drawLine(right, bottom, left, bottom, borderPaint); // bottom side
            }
        }
    }

    /**
     * Paints the fixed top-left corner over whatever was scrolled there. It holds the loader's
     * context text, lines along its bottom and right, and a small triangle in its bottom-right
     * corner.
     */
    private void drawContextRect(Canvas canvas){
        // x is the combined width of the group and index columns, and y the header height.
        int x = (int) (mIndexHeaderWidth + mIndexWidth), y = (int)(mColumnHeaderTextHeight  + mColumnHeaderTextPadding * 2);
        canvas.drawRect(0, 0, x, mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding, mColumnHeaderBgPaint);

        // context display
        canvas.drawText(mContextDisplay, x/2, mColumnHeaderTextHeight + mColumnHeaderTextPadding, mContextTextPaint);

        float[] biasDividers = new float[8];
        biasDividers[0] = 0;                // startX
        biasDividers[1] = mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding;     // startY
        biasDividers[2] = x; // endX
        biasDividers[3] = mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding;     // endY
        biasDividers[4] = x;
        biasDividers[5] = 0;
        biasDividers[6] = x;
        biasDividers[7] = getHeight();
        canvas.drawLines(biasDividers, mRowDividerPaint);

        // draw triangle
        Point first = new Point(x - 4, y - 4);
        // Right-angled triangle with its corner 4 px in from the cell's bottom-right, and legs 24
        // px up and 24 px left.
        Point second = new Point(x - 4, y - 4 - 24);
        Point third = new Point(x - 4 - 24, y - 4);
        canvas.drawPath(getPath(first, second, third), mContextTrianglePaint);
    }

    /**
     * Closed path through the three points, used for the filled corner triangle.
     */
    private Path getPath(Point first, Point second, Point third) {
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(first.x, first.y);
        path.lineTo(second.x, second.y);
        path.lineTo(third.x, third.y);
        path.lineTo(first.x, first.y);
        path.close();
        return path;
    }

    /**
     * The gesture detector runs first so a fling on this event has already set the fling direction
     * before the release is handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean val = mGestureDetector.onTouchEvent(event);

        // Check after call of mGestureDetector, so mCurrentFlingDirection and mCurrentScrollDirection are set.
        if (event.getAction() == MotionEvent.ACTION_UP && mCurrentFlingDirection == Direction.NONE) {
            // A horizontal drag released without a fling snaps to a column. A vertical drag keeps
            // its position.
            if (mCurrentScrollDirection == Direction.HORIZONTAL) {
                goToNearestOrigin();
            }
            mCurrentScrollDirection = Direction.NONE;
        }

        return val;
    }

    /**
     * Snaps the horizontal origin to the nearest column boundary.
     */
    private void goToNearestOrigin() {
        // Nearest column count as a float, from Math.round of the origin over the column step.
        // Example: -400 / 326.67 ≈ -1.22, which rounds to -1.
        float leftDays = Math.round(mCurrentOrigin.x / (mColumnSectionWidth + mColumnDividerWidth));

        // Distance from the origin to that column edge, truncated to int. In the example, -400 +
        // 326.67 = -73.33 becomes -73, so the scroll moves 73 px right.
        int nearestOrigin = (int) (mCurrentOrigin.x - leftDays * (mColumnSectionWidth + mColumnDividerWidth));

        // An exact fit starts no animation. The direction reset below happens either way.
        if (nearestOrigin != 0) {
            // Stop current animation.
            mScroller.forceFinished(true);
            // Snap to column.
            mScroller.startScroll((int) mCurrentOrigin.x, (int) mCurrentOrigin.y, -nearestOrigin, 0, 50);
            ViewCompat.postInvalidateOnAnimation(this);
        }
        // Reset scrolling and fling direction.
        mCurrentScrollDirection = mCurrentFlingDirection = Direction.NONE;

    }

    /**
     * Called on each animation frame. While the scroller is running, its position becomes the
     * origin. Once it stops after a fling, the content snaps a single time, because
     * goToNearestOrigin clears the fling direction.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();

        if (mScroller.isFinished()) {
            if (mCurrentFlingDirection != Direction.NONE) {
                // Snap to column after fling is finished.
                goToNearestOrigin();
            }
        } else if (mScroller.computeScrollOffset()) {
            // Values here are not clamped; dimensFit does that at the next draw.
            mCurrentOrigin.y = mScroller.getCurrY();
            mCurrentOrigin.x = mScroller.getCurrX();
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Turns gestures into origin changes, animations and listener callbacks. All of them share the
     * origin and direction fields with the outer view.
     */
    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // Finds the first cell rectangle from the last draw that holds the press, then gives
            // haptic feedback and notifies the listener.
            if(mEventLongPressListener!=null && mEventRects!=null && e.getX() > mIndexWidth && e.getY() > mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding) {
                Iterator<ScheduleEventRect> iterator = mEventRects.iterator();
                while(iterator.hasNext()) {
                    ScheduleEventRect scheduleEventRect = iterator.next();
                    RectF rectF = scheduleEventRect.rectF;
                    if (rectF != null && e.getX() > rectF.left && e.getX() < rectF.right && e.getY() > rectF.top && e.getY() < rectF.bottom) {
                        ScheduleView.this.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

                        mEventLongPressListener.onEventLongPress(scheduleEventRect.key, scheduleEventRect.event);
                        break;
                    }
                }
            }
        }

        // distanceX and distanceY are positive when the finger moves left or up, so they are
        // subtracted to move the content with the finger.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Lock the scroll direction on the first move.
            if (mCurrentScrollDirection == Direction.NONE) {
                // Ties go to vertical. Example: distanceX 5 and distanceY 5 lock the gesture to
                // VERTICAL.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    mCurrentScrollDirection = Direction.HORIZONTAL;
                } else {
                    mCurrentScrollDirection = Direction.VERTICAL;
                }
            }

            // Calculate the temporary mCurrentOrigin.
            switch (mCurrentScrollDirection) {
                case HORIZONTAL:
                    // mXScrollingSpeed scales only horizontal moves.
                    mCurrentOrigin.x -= distanceX * mXScrollingSpeed;
                    ViewCompat.postInvalidateOnAnimation(ScheduleView.this);
                    break;
                case VERTICAL:
                    mCurrentOrigin.y -= distanceY;
                    ViewCompat.postInvalidateOnAnimation(ScheduleView.this);
                    break;
            }
            return true;
        }

        // A fling follows the locked scroll direction. With no locked direction, no fling starts.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Force finish current scrolling operation.
            mScroller.forceFinished(true);

            // computeScroll reads this later to snap once the fling ends.
            mCurrentFlingDirection = mCurrentScrollDirection;
            switch (mCurrentFlingDirection) {
                case HORIZONTAL:
                    // X bounds are left open and dimensFit clamps x on the next draw. Y is limited
                    // between 0 and minus the content height, half a text line and the header,
                    // less the view height.
                    mScroller.fling((int) mCurrentOrigin.x, (int) mCurrentOrigin.y, (int) (velocityX * mXScrollingSpeed), 0, Integer.MIN_VALUE, Integer.MAX_VALUE, (int) -(mIndexHeight * mIndexArray.size() + mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding + mIndexTextHeight/2 - getHeight()), 0);
                    break;
                case VERTICAL:
                    mScroller.fling((int) mCurrentOrigin.x, (int) mCurrentOrigin.y, 0, (int) velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, (int) -(mIndexHeight * mIndexArray.size() + mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding + mIndexTextHeight/2 - getHeight()), 0);
                    break;
            }

            // Requests the first animation frame so computeScroll starts following the scroller.
            ViewCompat.postInvalidateOnAnimation(ScheduleView.this);
            return true;
        }

        // A tap in the cell area calls the first matching event and plays a click. A tap in the
        // corner calls the switcher listener.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Taps on the index, group or header areas never reach the cell search.
            if(mEventClickListener!=null && mEventRects != null && e.getX() > mIndexHeaderWidth + mIndexWidth && e.getY() > mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding) {
                Iterator<ScheduleEventRect> iterator = mEventRects.iterator();
                while(iterator.hasNext()) {
                    ScheduleEventRect scheduleEventRect = iterator.next();
                    RectF rectF = scheduleEventRect.rectF;
                    if (rectF != null && e.getX() > rectF.left && e.getX() < rectF.right && e.getY() > rectF.top && e.getY() < rectF.bottom) {
                        mEventClickListener.onEventClick(scheduleEventRect.key, scheduleEventRect.event);
                        ScheduleView.this.playSoundEffect(SoundEffectConstants.CLICK);
                        return true;
                    }
                }
            }else if (mSwithcerClickListener != null && e.getX() < mIndexHeaderWidth + mIndexWidth && e.getY() < mColumnHeaderTextHeight + 2 * mColumnHeaderTextPadding) {
                // Reached only when the tap is not in the cell area, which keeps corner taps from
                // matching a cell.
                mSwithcerClickListener.onSwitcherClick();
            }
            // Returned when nothing handled the tap, including taps on empty cells.
            return super.onSingleTapConfirmed(e);
        }

        // Returning true makes the detector, and so onTouchEvent, claim ACTION_DOWN, which the
        // view needs to get the rest of the gesture. It also snaps any partial column offset and
        // clears both directions for the new gesture.
        @Override
        public boolean onDown(MotionEvent e) {
            goToNearestOrigin();
            return true;
        }
    };

    /**
     * Does not redraw; the next draw reads all data from this loader.
     */
    public void setScheduleLoader(IScheduleLoader scheduleLoader) {
        mScheduleLoader = scheduleLoader;
    }

    public void setEventClickListener(EventClickListener eventClickListener) {
        mEventClickListener = eventClickListener;
    }

    public void setEventLongPressListener (EventLongPressListener eventLongPressListener) {
        mEventLongPressListener = eventLongPressListener;
    }

    public void setSwithcerClickListener(SwithcerClickListener swithcerClickListener) {
        this.mSwithcerClickListener = swithcerClickListener;
    }

    /**
     * Resets the scroll origin to the top-left and redraws. AUTO stores 0, so dimensFit picks the
     * count again.
     */
    public void setScheduleType(Type type) {
        switch (type) {
            case AUTO:
                mVisibleColumns = 0;
                break;
            case ONE:
                mVisibleColumns = 1;
                break;
            case TWO:
                mVisibleColumns = 2;
                break;
            case THREE:
                mVisibleColumns = 3;
                break;
            case WEEK:
                mVisibleColumns = 7;
                break;
        }

        mCurrentOrigin.x = 0f;
        mCurrentOrigin.y = 0f;

        invalidate();
    }

    /**
     * Only asks for a redraw, because dimensFit reloads everything from the loader on each draw.
     */
    public void notifyDataChanged() {
        invalidate();
    }

    /**
     * Takes effect at the next draw; it does not trigger one.
     */
    public void setEmptyDisplay(String empty) {
        mEmptyDisplay = empty;
    }

    /**
     * Overrides View.scrollTo, so both arguments mean a 1-based row and column, not pixels, for
     * any caller. The position takes effect at the next draw, where dimensFit clamps it.
     */
    @Override
    public void scrollTo(int indexStart, int columnStart) {
        // 1-based positions become 0-based offsets, and 0 is treated as the first row or column.
        int y = (indexStart>0) ? indexStart-1 : indexStart;
        int x = (columnStart>0) ? columnStart-1 : columnStart;

        // Example: scrollTo(3, 2) with row height 100 and column step 326.67 sets y to -200 and x
        // to about -326.67.
        mCurrentOrigin.x =  -x * (mColumnSectionWidth + mColumnDividerWidth);
        mCurrentOrigin.y = -y * mIndexHeight;

        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * The key is the one built by ScheduleUtils.generateKey from the cell's row and column.
     */
    public interface EventClickListener {
        void onEventClick(String key, ScheduleEvent scheduleEvent);
    }

    public interface EventLongPressListener {
        void onEventLongPress(String key, ScheduleEvent scheduleEvent);
    }

    /**
     * Called for a single tap on the top-left corner cell.
     */
    public interface SwithcerClickListener {
        void onSwitcherClick();
    }

}

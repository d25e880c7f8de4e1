/*
 * Panel that pages emoji grids in a ViewPager with a circle indicator and writes the chosen emoji
 * into an attached EditText. init inflates the layout, picks columns and rows from currentEpType,
 * builds the pages, and defers sizing until a pre-draw sees a nonzero width. Each page is an
 * ExpressionChooser over a slice of the shared imageIds, reporting back through onChoosed, where
 * the last cell of a page sends a key event instead of inserting text. show and hide toggle
 * visibility with slide animations.
 */
package com.taltevo.android.sdk.widget.expression;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.taltevo.android.sdk.widget.R;
import com.taltevo.android.sdk.widget.expression.emoji.Emojicon;
import com.taltevo.android.sdk.widget.viewpagerindicator.CyclicCirclePageIndicator;

public class ExpressionView extends RelativeLayout implements ExpressionChooser.OnChoosedListener{
	private ViewPager mViewPager;
	private CyclicCirclePageIndicator mIndicator;
	private ViewGroup.LayoutParams rootlayoutParams;

	public ExpressionView(Context context, AttributeSet attributeSet, int i) {
		super(context, attributeSet, i);
		init();
	}

	public ExpressionView(Context context) {
		this(context, null);
	}

	public ExpressionView(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.layout_expression_view,this,true);
		mViewPager = (ViewPager)findViewById(R.id.viewpager);
		mIndicator = (CyclicCirclePageIndicator)findViewById(R.id.indicator);
		initColumnsAndRows();
		initViewPager();
		updateLayoutHeight();
	}

	private int currentEpType = ExpressionConstant.EXPRESSION_TYPE_DEFAULT;
	private int perPageCount;
	private int[] pageColumnsAndRows;
	private int column;
	private int line;
	private void initColumnsAndRows(){
		// With currentEpType left at the default the 7×3 grid is used, giving perPageCount 21.
		if(currentEpType == ExpressionConstant.EXPRESSION_TYPE_DEFAULT) {
			pageColumnsAndRows = ExpressionConstant.EXPRESSION_COLUMNS_ROWS_DEFAULT;

		}else{
			pageColumnsAndRows = ExpressionConstant.EXPRESSION_COLUMNS_ROWS_OTHERS;
		}
		perPageCount = pageColumnsAndRows[0]*pageColumnsAndRows[1];
		column = pageColumnsAndRows[0];
		line = pageColumnsAndRows[1];
	}

	private Emojicon[] imageIds;
	private void initViewPager() {
		imageIds = ExpressionUtils.getExpressRcIds(perPageCount);
		int itemcount = column*line;
		// imageIds is built as whole pages of perPageCount and itemcount equals perPageCount, so
		// the remainder here is 0 and page equals the page count from getExpressRcIds.
		final int page= (imageIds.length/itemcount)+(imageIds.length%itemcount == 0 ? 0 : 1);
		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return page;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page gets a contiguous slice of imageIds; with 21 cells, position 2 covers
				// indices 42 to 62.
				final int start = column * position * line;
				final int end = start + column * line;
				ExpressionChooser mChooser = new ExpressionChooser(getContext(), column, line,
						start, end, imageIds);
				mChooser.setOnChoosedListener(ExpressionView.this);
				container.addView(mChooser, params);
				return mChooser;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

		};

		mViewPager.setAdapter(mPagerAdapter);
		mIndicator.setScrollStateChangedListener(null);
		mIndicator.setCount(page);
		mIndicator.setViewPager(mViewPager, 0);
	}

	@Override
	public void onChoosed(int col) {
		// Taps are ignored until setHandleEditTextView has supplied an EditText.
		if(mHandleView != null){
			//判断当前表情位于当前页的最后一位
			if((col+1)%(perPageCount) == 0){
				KeyEvent event = new KeyEvent(0, 0, 0, 67, 0, 0, 0, 0, 6);
				mHandleView.dispatchKeyEvent(event);
			}else {
				//在光标处插入表情
				int start = mHandleView.getSelectionStart();
				int end = mHandleView.getSelectionEnd();
				// A negative selection start means there is no cursor, so the emoji is appended;
				// otherwise min and max order a reversed selection before it is replaced.
				if (start < 0) {
					mHandleView.append(imageIds[col].getEmoji());
				} else {
					mHandleView.getText().replace(Math.min(start, end), Math.max(start, end),
							imageIds[col].getEmoji(), 0, imageIds[col].getEmoji().length());
				}
			}
		}

	}

	/**根据行列数 更新展示容器高度
	 */
	private void updateLayoutHeight(){

		// Height can only be set once the view has a measured width, so the work waits for a
		// pre-draw pass.
		ViewTreeObserver vto = getViewTreeObserver();
		if (vto != null) {
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					int width = getMeasuredWidth();
					if (width > 0) {
						if(rootlayoutParams == null) {
							rootlayoutParams = getLayoutParams();
						}
						// The measured width is passed where a measure spec is expected, and
						// MeasureSpec.getSize returns it unchanged when the mode bits are zero;
						// the indicator's height is added below the grid.
						rootlayoutParams.height = ExpressionChooser.getLayoutHeight(getContext(),width, line, column)+mIndicator.getMeasuredHeight();
						setLayoutParams(rootlayoutParams);
						// The listener removes itself once the height has been applied, so
						// resizing happens only on the first pre-draw with a nonzero width.
						getViewTreeObserver().removeOnPreDrawListener(this);
					}
					return true;
				}
			});
		}
	}

	private EditText mHandleView;
	public void setHandleEditTextView(EditText editText){
		this.mHandleView = editText;
	}

	public void show(){
		// Only acts when the panel is not already visible, so repeated calls do not restart the
		// slide animation.
		if(getVisibility()!=View.VISIBLE){
			setAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.slide_in_down));
			setVisibility(View.VISIBLE);
			if(imageIds == null){
				initViewPager();
			}
		}
	}

	public void hide(){
		// Uses GONE rather than INVISIBLE, so the hidden panel takes no space in the parent
		// layout.
		if(getVisibility() != View.GONE){
			setAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.slide_out_down));
			setVisibility(View.GONE);
		}
	}
}

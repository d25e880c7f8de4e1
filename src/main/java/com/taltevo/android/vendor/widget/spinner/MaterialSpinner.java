/*
 * Builds a ListView inside a focusable PopupWindow once, at construction. Tapping the view sizes
 * the popup to the view's width and shows it below; clicking an item sets the text, dismisses the
 * popup and reports the pick. mPicked links the two paths: it is reset on each open and set by an
 * item click before dismissing, so the dismiss listener can tell a pick from a close by back key
 * or outside touch. Taps do nothing until setAdapter gives a non-empty adapter.
 */
package com.taltevo.android.vendor.widget.spinner;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/*
 * A text field that drops down the list of its adapter's items when tapped. Picking an item shows
 * its text and tells the item-selected listener; closing the list without a pick tells the
 * nothing-selected listener.
 */
public class MaterialSpinner extends TextView {

    private MaterialSpinnerBaseAdapter mAdapter;
    private PopupWindow mPopupWindow;
    private ListView mListView;
    private OnItemSelectedListener mOnItemSelectedListener;
    private OnNothingSelectedListener mOnNothingSelectedListener;
    /**
     * True from an item click until the next open.
     */
    private boolean mPicked;

    public MaterialSpinner(Context context) {
        this(context, null);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        mListView = new ListView(context);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before dismiss(), because dismissing runs the dismiss listener, which would
                // otherwise report that nothing was selected.
                mPicked = true;
                setText(mAdapter.getText(position));
                mPopupWindow.dismiss();
                if (mOnItemSelectedListener != null) {
                    // The listener also gets the adapter's item object. The id is the list's,
                    // which the base adapter makes equal to the position unless a subclass
                    // overrides it.
                    mOnItemSelectedListener.onItemSelected(MaterialSpinner.this, position, id, mAdapter.get(position));
                }
            }
        });
        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setContentView(mListView);
        // Outside touch and focus let a touch outside or the back key close the popup; both paths
        // end in the dismiss listener.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!mPicked && mOnNothingSelectedListener != null) {
                    mOnNothingSelectedListener.onNothingSelected(MaterialSpinner.this);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter == null || mAdapter.getCount() == 0) {
                    return;
                }
                mPicked = false;
                // Set on each open so the list matches the view's current width.
                mPopupWindow.setWidth(getWidth());
                mPopupWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopupWindow.showAsDropDown(MaterialSpinner.this);
            }
        });
    }

    public void setAdapter(MaterialSpinnerBaseAdapter adapter) {
        mAdapter = adapter;
        mListView.setAdapter(adapter);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setOnNothingSelectedListener(OnNothingSelectedListener listener) {
        mOnNothingSelectedListener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(MaterialSpinner view, int position, long id, Object item);
    }

    public interface OnNothingSelectedListener {
        void onNothingSelected(MaterialSpinner spinner);
    }
}

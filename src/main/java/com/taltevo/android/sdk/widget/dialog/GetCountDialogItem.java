/*
 * A counter row built from an inflated layout, with a title, the current number, and minus and
 * plus buttons that step it by one. The count is kept in a field that both buttons share through a
 * single click listener, which redraws the number after each change. getCount returns that field
 * so a dialog can read the value when the user confirms.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;

public class GetCountDialogItem extends LinearLayout{
    private Context mContext;
    private LinearLayout mLayout;
    private TextView mTvTitle;
    private ImageButton mBtnMinus;
    private TextView mTvNum;
    private ImageButton mBtnPlus;
    private boolean pressFlag;
    /**
     * The range is 0 to 99 unless the four-argument constructor supplies another max.
     */
    private int count = 0, max = 99;
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                if (v.getId() == R.id.count_view_minus) {
                    // The bounds are checked by equality: at 0 minus does nothing, and with the
                    // default max, plus takes 98 to 99 and then stops.
                    if (count == 0) {
                        return;
                    }
                    count--;
                    mTvNum.setText(String.valueOf(count));
                } else if (v.getId() == R.id.count_view_plus) {
                    if (count == max) {
                        return;
                    }
                    count++;
                    mTvNum.setText(String.valueOf(count));
                }
        }
    };

    public GetCountDialogItem(Context context, String title, int count) {
        super(context);
        mContext = context;
        // The count is stored before inflating so that initView can show it as soon as the row is
        // built.
        this.count = count;
        LayoutInflater.from(mContext).inflate(R.layout.dialog_get_count_item, this);
        initView(title, count);
    }

    //构造器 为设置数量上限而存在
    public GetCountDialogItem(Context context, String title, int count, int max) {
        super(context);
        mContext = context;
        this.count = count;
        this.max = max;
        LayoutInflater.from(mContext).inflate(R.layout.dialog_get_count_item, this);
        initView(title, count);
    }

    private void initView(String title, int count){
        mLayout = (LinearLayout) findViewById(R.id.ll_get_count_item_content);
        mTvTitle = (TextView) findViewById(R.id.tv_get_count_item_count);
        mBtnMinus = (ImageButton) findViewById(R.id.count_view_minus);
        mTvNum = (TextView) findViewById(R.id.count_view_num);
        mBtnPlus = (ImageButton) findViewById(R.id.count_view_plus);

        // One listener serves both buttons and tells them apart by view id.
        mBtnMinus.setOnClickListener(mClickListener);
        mBtnPlus.setOnClickListener(mClickListener);

        mTvTitle.setText(title);
        mTvNum.setText(String.valueOf(count));
    }

    /**
     * Updates the stored value and the shown number together so they stay in step.
     */
    public void setCount(int count){
        this.count  =count;
        mTvNum.setText(String.valueOf(count));
    }

    public int getCount(){
        return count;
    }
}

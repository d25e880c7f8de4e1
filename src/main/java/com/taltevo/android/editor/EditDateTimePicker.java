/*
 * A form row with a title, a date-and-time text field and a button. Tapping the text or the button
 * opens a DateTimePickerDialog seeded from mCalendar, or from the current time if mCalendar is
 * unset. Confirming stores the dialog's calendar, shows its formatted text and notifies the
 * optional onDateValueChangeListener. mCalendar is the shared state: saveDraft writes its
 * milliseconds as a string under the hash of uuid plus tagName, and useDraft parses that back into
 * mCalendar and the text. getString, setTitle, setContent and setOnClickListener use the inflated
 * views, so getView must run first.
 */
package com.taltevo.android.editor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.DateTimePickerDialog;
import com.taltevo.android.tools.Utils;

import java.util.Calendar;

public class EditDateTimePicker extends EditView implements View.OnClickListener{

    public TextView mTvTitle;

    public TextView mTvContent;

    public ImageButton mIbButton;

    private View dividerMargin;

    private View dividerNoMarin;

    private Context mContext;
    private View view;
    private boolean hasMargin = false;
    /**
     * Optional; receives the chosen time in epoch milliseconds after a confirm or a draft restore.
     */
    private onDateValueChangeListener mChangeListener;

    public String mTitle;
    public String mHint;
    public Drawable mDrawable;
    public Calendar mCalendar;
    public DateTimePickerDialog mDTPDialog;

    public EditDateTimePicker(int type, String tagName, Context context, String title, String hint , Drawable drawable, boolean hasMargin) {
        super(tagName);
        mContext = context;
        mTitle = title;
        mHint = hint;
        mDrawable = drawable;
        this.hasMargin = hasMargin;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup contentVg) {

        // Cached after the first inflation, so the click listeners are attached only once.
        if(view != null)
            return view;

        this.view = inflater.inflate(R.layout.topic_editer_date_time_picker,contentVg,false);
        mTvTitle = (TextView)view.findViewById(R.id.editer_date_time_picker_title);
        mTvContent = (TextView)view.findViewById(R.id.editer_date_time_picker_content);
        mIbButton =(ImageButton)view.findViewById(R.id.editer_date_time_picker_button);
        dividerMargin = view.findViewById(R.id.divider_margin);
        dividerNoMarin = view.findViewById(R.id.divider_no_margin);
        if(hasMargin){
            dividerMargin.setVisibility(View.VISIBLE);
            dividerNoMarin.setVisibility(View.GONE);
        }else{
            dividerMargin.setVisibility(View.GONE);
            dividerNoMarin.setVisibility(View.VISIBLE);
        }

        mTvTitle.setText(mTitle);
        mTvContent.setHint(mHint);
        mIbButton.setImageDrawable(mDrawable);

        mTvContent.setOnClickListener(this);
        mIbButton.setOnClickListener(this);
        return view;
    }

    @Override
    public boolean checkValid() {
        // Before the view exists there is no field to check, so the row counts as valid.
        if(mTvContent == null){
            return true;
        }
        // TextUtils.isEmpty is true for null or zero-length text; the error stays on the field
        // until a confirm clears it.
        if(TextUtils.isEmpty(mTvContent.getText())){
            mTvContent.setError(mTvContent.getResources().getString(R.string.toast_input_null_content));
            return false;
        }
        return true;
    }

    @Override
    public String getString() {
        // Returns the displayed text, not mCalendar's milliseconds.
        return mTvContent.getText().toString();
    }

    @Override
    public void useDraft(String uuid, SparseArray<String> draft) {
        if(mTvContent != null && tagName != null){
            // An entry judged a null string by Utils.isNullString leaves the row untouched.
            if(Utils.isNullString(draft.get((uuid + tagName).hashCode()))){
                return;
            }
            // Fresh calendar so the restored time does not overwrite an instance the dialog may
            // still hold.
            mCalendar = Calendar.getInstance();
            if(mChangeListener != null){
                mChangeListener.onDateValueChange(Long.valueOf(draft.get((uuid + tagName).hashCode())));
            }
            mCalendar.setTimeInMillis(Long.valueOf(draft.get((uuid + tagName).hashCode())));
            mTvContent.setText(DateTimePickerDialog.getDateAndTimeString(mContext, mCalendar));
        }
    }

    @Override
    public void saveDraft(String uuid, SparseArray<String> draft) {
        if(mTvContent == null || tagName == null)
            return;
        // Nothing is written until mCalendar is set, so an earlier entry under the same key stays
        // unchanged.
        if(mCalendar != null){
            draft.put((uuid + tagName).hashCode(), String.valueOf(mCalendar.getTimeInMillis()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.editer_date_time_picker_content:
            case R.id.editer_date_time_picker_button:
                // A new listener is made on each tap; on confirm it takes the dialog's calendar as
                // the new mCalendar.
                DateTimePickerDialog.OnConfirmClickedListener mStartListener = new DateTimePickerDialog.OnConfirmClickedListener() {

                    @Override
                    public void onConfirmClicked() {
                        mCalendar = mDTPDialog.getCalendar();
                        mTvContent.setText(DateTimePickerDialog.getDateAndTimeString(mContext, mCalendar));
                        // Clears any error checkValid set while the field was empty.
                        mTvContent.setError(null);

                        if(mChangeListener != null){
                            mChangeListener.onDateValueChange(mCalendar.getTimeInMillis());
                        }

                    }

                    @Override
                    public void onCancelClicked() {

                    }
                };

                if(mCalendar != null){
                    mDTPDialog = new DateTimePickerDialog(mContext, mStartListener, mTitle, mCalendar);
                }else{
                    // After this line mCalendar is set even if the dialog is cancelled, so
                    // saveDraft and getDateAndTimeInMilles then report this time while the text
                    // may still be empty.
                    mCalendar = Calendar.getInstance();
                    mDTPDialog = new DateTimePickerDialog(mContext, mStartListener, mTitle, mCalendar);
                }
                mDTPDialog.show();
                break;
        }
    }

    /**
     * Replaces this object as the handler on both views, so taps no longer open the picker dialog.
     */
    public void setOnClickListener(View.OnClickListener onClickListener){
        mTvContent.setOnClickListener(onClickListener);
        mIbButton.setOnClickListener(onClickListener);
    }

    public void setTitle(String title){
        mTvTitle.setText(title);
    }

    public void setContent(String content){
        mTvContent.setText(content);
    }

    public long getDateAndTimeInMilles(){
        // 0L means no date was picked, restored or seeded yet.
        return mCalendar != null ? mCalendar.getTimeInMillis() : 0L;
    }

    /**
     * Lets callers track the selected time without reading the text field.
     */
    public static interface onDateValueChangeListener{
        public void onDateValueChange(long date);
    }

    public void setOnDateValueChangeListener(onDateValueChangeListener listener){
        mChangeListener = listener;
    }
}

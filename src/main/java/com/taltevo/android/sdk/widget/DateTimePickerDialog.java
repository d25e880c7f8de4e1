/*
 * Builds a vertical layout holding a date picker and a 24-hour time picker, both set from a copy
 * of the given calendar. Confirm replaces that copy with a new calendar built from the pickers,
 * and then the listener is called, so getCalendar read inside onConfirmClicked already returns the
 * picked value. Cancel leaves the copy unchanged.
 */
package com.taltevo.android.sdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/*
 * A dialog with a date picker and a time picker, started at the given calendar's time. Confirm
 * copies the picked date and time into a new calendar (getCalendar) and tells the listener.
 */
public class DateTimePickerDialog extends AlertDialog {

    private final DatePicker mDatePicker;
    private final TimePicker mTimePicker;
    private Calendar mCalendar;

    public DateTimePickerDialog(Context context, final OnConfirmClickedListener listener, String title, Calendar calendar) {
        super(context);
        // Cloning keeps the caller's calendar unchanged by this dialog.
        mCalendar = (Calendar) calendar.clone();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mDatePicker = new DatePicker(context);
        mDatePicker.setId(R.id.sdk_date_time_picker_date);
        // Calendar.MONTH and DatePicker months are both zero-based, so the month value is passed
        // straight through.
        mDatePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), null);
        mTimePicker = new TimePicker(context);
        mTimePicker.setId(R.id.sdk_date_time_picker_time);
        mTimePicker.setIs24HourView(true);
        // Only the hour and minute are shown; seconds are not editable.
        mTimePicker.setHour(mCalendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setMinute(mCalendar.get(Calendar.MINUTE));
        layout.addView(mDatePicker);
        layout.addView(mTimePicker);
        setView(layout);
        setTitle(title);
        setButton(BUTTON_POSITIVE, context.getString(R.string.button_done), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The picked calendar comes from getInstance, so it takes the default time zone
                // rather than the time zone of the calendar passed in.
                Calendar picked = Calendar.getInstance();
                // Clearing first leaves seconds and milliseconds at zero, so only the picked
                // fields are set.
                picked.clear();
                picked.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                        mTimePicker.getHour(), mTimePicker.getMinute());
                // Assigned before the listener is called, so onConfirmClicked can read the new
                // value.
                mCalendar = picked;
                if (listener != null) {
                    listener.onConfirmClicked();
                }
            }
        });
        // Cancel changes nothing and only tells the listener, which may be null.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onCancelClicked();
                }
            }
        });
    }

    /**
     * Returns the clone of the starting calendar until confirm is pressed, and the newly picked
     * calendar after that.
     */
    public Calendar getCalendar() {
        return mCalendar;
    }

    /**
     * @return 2016.01.11 周一 下午 1:54 (in the context's locale)
     */
    public static String getDateAndTimeString(Context context, Calendar calendar) {
        // Uses the first locale of the resources' configuration and formats the time in 12-hour
        // form with the AM/PM marker.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd EEE a h:mm",
                context.getResources().getConfiguration().getLocales().get(0));
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /**
     * Callbacks for the dialog's two buttons, each called after its own button's handling.
     */
    public interface OnConfirmClickedListener {
        void onConfirmClicked();

        void onCancelClicked();
    }
}

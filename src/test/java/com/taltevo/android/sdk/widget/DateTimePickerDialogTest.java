/*
 * Drives DateTimePickerDialog through its pickers and confirm button, and checks the static
 * date-and-time formatting. The first test opens the dialog at a fixed Calendar and reads its
 * DatePicker and TimePicker by id. It then changes both pickers, clicks the positive button, and
 * expects one onConfirmClicked call and a getCalendar equal to the picked values. The second test
 * formats two Calendars under a Chinese locale.
 */
package com.taltevo.android.sdk.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking a date and a time: the dialog starts at the given time, confirm hands the picked date and
 * time on, and the picked time is shown as "2016.01.11 周一 下午 1:54".
 */
@RunWith(RobolectricTestRunner.class)
public class DateTimePickerDialogTest {

    /**
     * Builds a Calendar at an exact minute; clear() first zeroes seconds and milliseconds, so
     * getTimeInMillis compares equal for equal fields. The month is zero-based, hence the Calendar
     * constants.
     */
    private static Calendar at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar;
    }

    @Test
    public void confirmHandsOnThePickedDateAndTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A counter the anonymous listener can change, since it may only capture effectively final
        // locals.
        final AtomicInteger confirmed = new AtomicInteger();
        DateTimePickerDialog dialog = new DateTimePickerDialog(activity, new DateTimePickerDialog.OnConfirmClickedListener() {
            @Override
            public void onConfirmClicked() {
                confirmed.incrementAndGet();
            }

            @Override
            public void onCancelClicked() {
            }
        }, "时间选择", at(2016, Calendar.JANUARY, 11, 13, 54));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        DatePicker date = (DatePicker) dialog.findViewById(R.id.sdk_date_time_picker_date);
        TimePicker time = (TimePicker) dialog.findViewById(R.id.sdk_date_time_picker_time);
        assertEquals(2016, date.getYear());
        // 13:54 is read back as hour 13 because the picker's value is on a 24-hour clock, whatever
        // it displays.
        assertEquals(13, (int) time.getHour());
        date.updateDate(2017, Calendar.MARCH, 5);
        time.setHour(9);
        time.setMinute(30);
        // Confirm is the dialog's positive button; the click is expected to copy both pickers into
        // getCalendar before notifying the listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, confirmed.get());
        // Comparing millis from at(...) checks year, month, day, hour and minute at once, with
        // seconds zero on both sides.
        assertEquals(at(2017, Calendar.MARCH, 5, 9, 30).getTimeInMillis(), dialog.getCalendar().getTimeInMillis());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void dateAndTimeReadWithWeekdayAndHalfOfDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals("2016.01.11 周一 下午 1:54",
                DateTimePickerDialog.getDateAndTimeString(activity, at(2016, Calendar.JANUARY, 11, 13, 54)));
        assertEquals("2016.01.03 周日 上午 9:05",
                DateTimePickerDialog.getDateAndTimeString(activity, at(2016, Calendar.JANUARY, 3, 9, 5)));
    }
}

/*
 * Draws the decorator_today background behind the current day's cell, matching only the day that
 * was current when the instance was created. The drawable is resolved from the context once and
 * reused.
 */
package com.taltevo.android.vendor.modual.punch.decorator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.taltevo.android.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * 当前日期
 */
public class TodayDecorator implements DayViewDecorator {
    private CalendarDay date;

    private Drawable drawable;

    public TodayDecorator(Context context) {
        date = CalendarDay.today();
        drawable = ContextCompat.getDrawable(context, R.drawable.decorator_today);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // This returns true only for a day equal to the stored date. The null branch returns
        // false, so a null date would decorate nothing.
        return date == null ? false : (day.equals(date) ? true : false);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // This replaces the cell's background rather than its selection drawable, so the mark
        // stays whether or not the day is selected.
        view.setBackgroundDrawable(drawable);
    }

}

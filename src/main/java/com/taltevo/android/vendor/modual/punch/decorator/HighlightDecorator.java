/*
 * Marks one calendar day with black text and a light grey oval selection drawable. The day is set
 * at construction and can be replaced through setDate. While the date is null, shouldDecorate
 * returns false for every day, so nothing is marked.
 */
package com.taltevo.android.vendor.modual.punch.decorator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;

import com.taltevo.android.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * 高亮显示特定日期
 */

public class HighlightDecorator implements DayViewDecorator {
    private CalendarDay date;

    /**
     * The drawable is loaded once in the constructor and reused for every decorated day.
     */
    private final Drawable drawable;

    public HighlightDecorator(Context context, CalendarDay date) {
        this.date = date;
        drawable = context.getResources().getDrawable(R.drawable.oval_grey_light);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return date == null ? false : (day.equals(date) ? true : false);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(Color.BLACK));
        view.setSelectionDrawable(drawable);
    }

    /**
     * The calendar picks up the new date only when it next evaluates this decorator; passing null
     * turns the highlight off.
     */
    public void setDate(CalendarDay date) {
        this.date = date;
    }
}

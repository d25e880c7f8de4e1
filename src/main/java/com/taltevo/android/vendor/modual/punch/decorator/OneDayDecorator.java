/*
 * Marks every day in a fixed set with white text and a selection drawable chosen by the caller's
 * resource id. shouldDecorate is a set lookup, so the decorator only answers membership and holds
 * no other state.
 */
package com.taltevo.android.vendor.modual.punch.decorator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

public class OneDayDecorator implements DayViewDecorator {

	private final Drawable selectionDrawable;
	private HashSet<CalendarDay> dates;

	public OneDayDecorator(Context context, int selectionDrawableId, Collection<CalendarDay> dates) {
		selectionDrawable = ContextCompat.getDrawable(context, selectionDrawableId);
		// The days are copied into a HashSet, so later changes to the caller's collection do not
		// affect this decorator. Duplicate days collapse into one. Lookups depend on CalendarDay
		// equality, and a null collection throws here.
		this.dates = new HashSet<>(dates);
	}

	@Override
	public boolean shouldDecorate(CalendarDay day) {
		return dates.contains(day);
	}

	@Override
	public void decorate(DayViewFacade view) {
		view.addSpan(new ForegroundColorSpan(Color.WHITE));
		view.setSelectionDrawable(selectionDrawable);
	}

}

package com.taltevo.android.sdk.widget.schedule;

import android.util.SparseArray;

import com.taltevo.android.sdk.widget.schedule.model.IndexHeader;
import com.taltevo.android.sdk.widget.schedule.model.ScheduleEvent;

import java.util.HashMap;

/*
 * Where a ScheduleView reads its content from on every layout pass: the corner text, the row labels,
 * the row group headers, the column labels and the cell events keyed by ScheduleUtils.generateKey.
 */
public interface IScheduleLoader {

    String onContextDisplayLoader();

    SparseArray<String> onIndexLoader();

    SparseArray<IndexHeader> onIndexHeadLoader();

    SparseArray<String> onCloumnLoader();

    HashMap<String, ScheduleEvent> onOriginLoader();
}

package com.taltevo.android.plugin.propertyrepair.fragment;

/**
 * 已办事宜: the tasks of the chosen owner that are completed or closed.
 */
public class DoneFragment extends TodoFragment {

    public DoneFragment() {
        taskState = 2;
    }

    public static DoneFragment newInstance() {
        return new DoneFragment();
    }
}

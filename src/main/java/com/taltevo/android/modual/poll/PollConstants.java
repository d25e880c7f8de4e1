/*
 * Integer status codes for polling and for a process, each group using 0 for an unknown state.
 */
package com.taltevo.android.modual.poll;

public interface PollConstants {
    public static final int POLLING_STATUS_UNKOWN = 0;
    public static final int POLLING_STATUS_NOT_POLL = 1;
    public static final int POLLING_STATUS_POLLED = 2;
    /**
     * These values overlap the polling codes, so the two groups are kept apart by name only.
     */
    public static final int PROCESS_STATUS_UNKOWN = 0;
    public static final int PROCESS_STATUS_NOT_START = 1;
    public static final int PROCESS_STATUS_ACTIVITY = 2;
    public static final int PROCESS_STATUS_END = 3;
}

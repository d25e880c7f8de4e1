/*
 * Each update overload returns the new value only when it differs from the old one and then
 * latches a flag, so after a run of calls isUpdated tells whether any of them changed something.
 */
package com.taltevo.android.message.conversation.data;

public class UpdateHelper {
    private boolean mUpdated = false;

    public int update(int oldVal, int newVal) {
        if (oldVal != newVal) {
            mUpdated = true;
            return newVal;
        }

        return oldVal;
    }

    public long update(long oldVal, long newVal) {
        if (oldVal != newVal) {
            mUpdated = true;
            return newVal;
        }

        return oldVal;
    }

    public double update(double oldVal, double newVal) {
        // With !=, NaN never equals NaN, so an old and new NaN still count as a change.
        if (oldVal != newVal) {
            mUpdated = true;
            return newVal;
        }

        return oldVal;
    }

    public <T> T update(T oldVal, T newVal) {
        if (!objectEquals(oldVal, newVal)) {
            mUpdated = true;
            return newVal;
        }

        return oldVal;
    }

    private static boolean objectEquals(Object a, Object b) {
        // Two nulls count as equal; a null and a non-null value do not.
        return (a == b) || (a != null && a.equals(b));
    }

    public boolean isUpdated() {
        return mUpdated;
    }
}

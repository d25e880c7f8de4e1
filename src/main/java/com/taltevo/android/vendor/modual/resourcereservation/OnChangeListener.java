/*
 * Callback that reports an amount, a nullable length and an index.
 */
package com.taltevo.android.vendor.modual.resourcereservation;

public interface OnChangeListener {
    void onChange(double amount, Integer length, int index);
}

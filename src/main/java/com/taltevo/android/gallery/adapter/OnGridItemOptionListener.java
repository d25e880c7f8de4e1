/*
 * Receives grid taps: a file path for picture taps, a position for check-mark taps.
 */
package com.taltevo.android.gallery.adapter;

public interface OnGridItemOptionListener {

    public void onItemClicked(String filePath);

    public void onItemChecked(int position);

}

/*
 * Callback that receives each locate result as a LocationMsg.
 */
package com.taltevo.android.sdk.map;

public interface LocateResultListener {

    void locateResult(LocationMsg msg);
}

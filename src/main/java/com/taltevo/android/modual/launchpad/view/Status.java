/*
 * Load states; LaunchPadBaseView.updateStatus shows the view for LOADING and LOAD_FINISHED.
 */
package com.taltevo.android.modual.launchpad.view;

/**
 * 启动板控件的加载状态
 */
public enum Status {
    LOADING, LOAD_FINISHED, LOAD_FAILED, EMPTY
}

package com.taltevo.android.browser;

/**
 * JS接口执行所在的线程
 */
public enum RunOnType {
    UI_THREAD, NON_UI_THREAD
}

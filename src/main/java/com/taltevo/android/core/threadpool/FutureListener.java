/*
 * Callback invoked once a submitted job has completed.
 */
package com.taltevo.android.core.threadpool;

/**
 * 任务完成之后的监听器
 *
 * @param <T>
 */
public interface FutureListener<T> {

    void onFutureDone(Future<T> future);
}

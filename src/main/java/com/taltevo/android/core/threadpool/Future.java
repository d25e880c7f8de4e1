/*
 * Handle for a job submitted to ThreadPool. It lets callers cancel the job, poll or block for its
 * result, and change the priority bitmap used to order it while it waits in the queue.
 */
package com.taltevo.android.core.threadpool;

public interface Future<T> {
    /**
     * @hide
     */
    public void cancel();

    /**
     * @hide
     */
    public boolean isCancelled();

    /**
     * @hide
     */
    public boolean isDone();

    /**
     * @hide
     */
    public T get();

    /**
     * @hide
     */
    public void waitDone();

    /**
     * adds priority flag, for example {@link ThreadPool#PRIORITY_FLAG_VISIBLE}.
     * @param flag Priority flag, for example {@link ThreadPool#PRIORITY_FLAG_VISIBLE}.
     */
    public void addFlag(int flag);

    /**
     * removes priority flag, for example {@link ThreadPool#PRIORITY_FLAG_VISIBLE}.
     * @param flag Priority flag, for example {@link ThreadPool#PRIORITY_FLAG_VISIBLE}.
     */
    public void removeFlag(int flag);

    /**
     * 设置这个任务的属性
     * @param flag 属性合集
     */
    public void setFlag(int flag);
}

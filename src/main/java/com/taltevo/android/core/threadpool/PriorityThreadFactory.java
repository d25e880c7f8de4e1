/*
 * Supplies threads for a pool, each named from a shared counter and set to one fixed Android
 * priority before it runs its task.
 */
package com.taltevo.android.core.threadpool;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool's threads name-1, name-2, ... and runs them at the given Android priority.
 */
public class PriorityThreadFactory implements ThreadFactory {

    private final AtomicInteger mNumber = new AtomicInteger();
    private final String mName;
    private final int mPriority;

    public PriorityThreadFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    @Override
    public Thread newThread(final Runnable r) {
        // Names start at 1 because incrementAndGet runs before use: the first thread of "io" is
        // "io-1". The atomic counter keeps names distinct when threads are made at the same time.
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // Process.setThreadPriority with one argument changes the calling thread, so it
                // has to run here, on the new thread, before the task starts.
                Process.setThreadPriority(mPriority);
                r.run();
            }
        }, mName + '-' + mNumber.incrementAndGet());
    }
}

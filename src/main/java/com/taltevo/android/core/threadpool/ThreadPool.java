/*
 * Runs submitted Jobs on a fixed-size executor whose PriorityBlockingQueue orders Workers by
 * priority flag and submission time. Each submit wraps the Job in a Worker, which is at once the
 * queued Runnable, the Future handed back and the JobContext the Job sees. Before running, a
 * Worker takes a slot from the CPU counter, and the Job may swap it for a network slot through
 * setMode, so the counters cap concurrent work per mode. When done, the Worker stores the result,
 * wakes get() callers, then calls the listener on the pool thread or through sHandler.
 */
package com.taltevo.android.core.threadpool;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool that runs jobs ordered by priority flag and submission time.
 */
public class ThreadPool {
    private static final String TAG = "ThreadPool";

    private static final int CORE_POOL_SIZE = 4;
    private static final int KEEP_ALIVE_TIME = 30; // seconds

    /**
     * Job的默认模式
     */
    public static final int MODE_NONE = 0;

    /**
     * 之前提交的工作是一个CPU绑定的Job,类似于图像解码
     */
    public static final int MODE_CPU = 1;

    /**
     * 之前提交的工作是一个绑定网络的Job,类似于缩略图下载
     */
    public static final int MODE_NETWORK = 2;

    //优先级Flag合集 - 位图 32 bit
    public static final int PRIORITY_FLAG_MUTUAL = 1 << 26;
    /**
     * Flags are compared as plain ints, so the highest set bit decides: VISIBLE (bit 30) outranks
     * ACTIVITY (bit 28), which outranks MUTUAL (bit 26). ACTIVITY|MUTUAL still ranks below VISIBLE
     * alone.
     */
    public static final int PRIORITY_FLAG_ACTIVITY = 1 << 28;
    public static final int PRIORITY_FLAG_VISIBLE = 1 << 30;

    /**
     * 对于FIFO(First In First Out)
     */
    private static final long PRIORITY_TIME = 30 * 1000;

    private static final int MESSAGE_POST_RESULT = 1;

    /**
     * Created during class initialization with no explicit Looper, so it binds to the initializing
     * thread's Looper (that thread must have one). Results of mainReturn jobs are delivered on
     * that thread.
     */
    private static final InternalHandler sHandler = new InternalHandler();

    /**
     * Shared context that never reports cancellation and grants every mode without taking slots,
     * so a Job can be run directly with it outside the pool.
     */
    public static final JobContext JOB_CONTEXT_STUB = new JobContextStub();

    private final ThreadPoolExecutor mExecutor;
    /**
     * Placeholders of two slots each; the constructor replaces both with counters sized from the
     * pool.
     */
    ResourceCounter mCpuCounter = new ResourceCounter(2);
    ResourceCounter mNetworkCounter = new ResourceCounter(2);

    /**
     * Construct a new ThreadPool object.
     */
    public ThreadPool() {
        int numCpus = CoresUtils.getNumCores();
        int initPoolSize;
        // Sizes the pool by core count: 1–2 cores give 4 threads, 4 or 8 give 8, and any other
        // count gives (n/4+1)*4. For example, 3 cores → 4, 6 → 8, 16 → 20.
        switch (numCpus) {
            case 1:
            case 2:
                initPoolSize = CORE_POOL_SIZE;
                break;
            case 4:
            case 8:
                initPoolSize = 8;
                break;
            default:
                initPoolSize = (numCpus / 4 + 1) * CORE_POOL_SIZE;
        }
        //限制最大并发连接数
        mCpuCounter = new ResourceCounter(initPoolSize);
        // At most half the pool can hold network slots at once, using integer division: a pool of
        // 8 allows 4, a pool of 4 allows 2.
        mNetworkCounter = new ResourceCounter(initPoolSize / 2);
        // Core and maximum sizes are equal, so the thread count stays at initPoolSize. Extra
        // Workers wait in the unbounded priority queue, ordered by Worker.compareTo.
        mExecutor = new ThreadPoolExecutor(
                initPoolSize, initPoolSize, KEEP_ALIVE_TIME,
                TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                new PriorityThreadFactory("thread-pool",
                        android.os.Process.THREAD_PRIORITY_BACKGROUND));
        sHandler.getLooper();
    }

    /**
     * extern 提交任务
     * @param job 任务
     * @param listener 监听器
     * @param mainReturn 是否在主线程上返回
     * @param <T> 结果类型
     * @return future 任务实例
     */
    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener, boolean mainReturn) {
        // A mainReturn job gets PRIORITY_FLAG_MUTUAL, so it is queued ahead of unflagged jobs of
        // similar age.
        Worker<T> w = new Worker<T>(job, listener, mainReturn, mainReturn ? ThreadPool.PRIORITY_FLAG_MUTUAL : 0);
        mExecutor.execute(w);
        return w;
    }

    /**
     * extern
     * @param job 任务
     * @param listener 监听器
     * @param mainReturn 是否在主线程上返回
     * @param priority 任务优先级
     * @param <T> 结果类型
     * @return future 任务实例
     */
    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener, boolean mainReturn, int priority) {
        // priority is used as the raw flag bitmap, so pass PRIORITY_FLAG_* values or an OR of
        // them.
        Worker<T> w = new Worker<T>(job, listener, mainReturn, priority);
        mExecutor.execute(w);
        return w;
    }

    /**
     * extern
     * @param job 任务
     * @param listener 监听器
     * @param <T> 结果类型
     * @return future 任务实例
     */
    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener) {
        return submit(job, listener, false);
    }

    /**
     * extern
     * @param job 任务
     * @param <T> 结果类型
     * @return future 任务实例
     */
    public <T> Future<T> submit(Job<T> job) {
        return submit(job, null, false);
    }

    /**
     * A Worker is a Job, a Future and an executable(Runnable) object.
     * it builds the bridge between Job and Future
     *
     * @param <T>
     */
    private class Worker<T> implements Runnable, Future<T>, JobContext, Comparable<Worker<T>> {
        private static final String TAG = "Worker";

        /**
         * Bitmap of PRIORITY_FLAG_* values. The flag setters change it without locking, and only
         * comparisons the queue makes afterwards see the new value.
         */
        private int priorityFlag;
        /**
         * Creation time in milliseconds. It orders Workers with equal flags, and it stops a Worker
         * more than 30 s newer from jumping ahead.
         */
        private long time;

        private Job<T> mJob;
        private FutureListener<T> mListener;

        private CancelListener mCancelListener;
        /**
         * Counter this Worker is blocked on inside acquireResource, kept so cancel() can wake it;
         * null when not waiting.
         */
        private ResourceCounter mWaitOnResource;

        private boolean mIsDone;
        private T mResult;
        private boolean mReturnInMain;

        /**
         * Mode whose slot is currently held; MODE_NONE means no slot is held.
         */
        private int mMode;

        /**
         * Volatile so isCancelled() can be read without the Worker lock, as Jobs poll it from the
         * pool thread.
         */
        private volatile boolean mIsCancelled;

        public Worker(Job<T> job, FutureListener<T> listener, boolean mainReturn, int priorityFlag) {
            mJob = job;
            mListener = listener;
            mReturnInMain = mainReturn;
            this.priorityFlag = priorityFlag;
            this.time = System.currentTimeMillis();
        }

        @Override
        public void run() {
            T result = null;
            // Returns false only if cancel() arrives while waiting for a CPU slot. The Job then
            // never runs and the result stays null.
            if (setMode(ThreadPool.MODE_CPU)) {
                try {
                    result = mJob.run(this);
                } catch (Throwable ex) {
                    Log.w(TAG, "Exception in running a job", ex);
                }
            }

            synchronized (this) {
                // Releases whichever slot the Job last held (CPU, or network after a switch)
                // before completion becomes visible.
                setMode(ThreadPool.MODE_NONE);
                mResult = result;
                mIsDone = true;
                notifyAll();
            }
            // The listener is called outside the lock, so it can call get() or isDone() without
            // blocking.
            if (mListener != null) {
                if (mReturnInMain) {
                    // InternalHandler will call onFutureDone on sHandler's thread.
                    Message m = sHandler.obtainMessage(MESSAGE_POST_RESULT, this);
                    m.sendToTarget();
                } else {
                    mListener.onFutureDone(this);
                }
            }
        }

        @Override
        public synchronized void cancel() {
            if (mIsCancelled) {
                return;
            }
            mIsCancelled = true;
            // A Worker stuck in acquireResource sleeps on the counter's monitor. Waking it lets
            // its loop see mIsCancelled and give up.
            if (mWaitOnResource != null) {
                synchronized (mWaitOnResource) {
                    mWaitOnResource.notifyAll();
                }
            }
            if (mCancelListener != null) {
                // Runs on the thread that called cancel(), while it holds this Worker's lock.
                mCancelListener.onCancel();
            }
        }

        @Override
        public boolean isCancelled() {
            return mIsCancelled;
        }

        @Override
        public synchronized boolean isDone() {
            return mIsDone;
        }

        @Override
        public synchronized T get() {
            // Loops because wait() can return spuriously and interruptions are only logged. get()
            // returns only after run() has set mIsDone.
            while (!mIsDone) {
                try {
                    wait();
                } catch (Exception ex) {
                    Log.w(TAG, "ingore exception", ex);
                }
            }
            return mResult;
        }

        /**
         * <strong>It is not safe to call Future.cancel() in this method</strong> 等待完成不可以cancel
         */
        @Override
        public void waitDone() {
            get();
        }

        @Override
        public synchronized void setCancelListener(CancelListener listener) {
            mCancelListener = listener;
            // A listener set after cancel() fires at once, so the cancellation is not missed.
            if (mIsCancelled && mCancelListener != null) {
                mCancelListener.onCancel();
            }
        }

        @Override
        public boolean setMode(int mode) {
            // The old slot is released before the new one is taken, so a CPU→network switch never
            // holds two slots. Re-requesting the same mode gives its slot up and waits for one
            // again.
            ResourceCounter rc = modeToCounter(mMode);
            if (rc != null) releaseResource(rc);
            mMode = ThreadPool.MODE_NONE;

            rc = modeToCounter(mode);
            if (rc != null) {
                // On failure mMode stays MODE_NONE, so run() has nothing to release afterwards.
                if (!acquireResource(rc)) return false;
                mMode = mode;
            }
            return true;
        }

        private ResourceCounter modeToCounter(int mode) {
            if (mode == ThreadPool.MODE_CPU) {
                return mCpuCounter;
            } else if (mode == ThreadPool.MODE_NETWORK) {
                return mNetworkCounter;
            } else {
                return null;
            }
        }

        private boolean acquireResource(ResourceCounter counter) {
            while (true) {
                // Cancellation is checked and the counter recorded under the Worker lock, so
                // cancel() either stops the loop here or knows which monitor to notify.
                synchronized (this) {
                    if (mIsCancelled) {
                        mWaitOnResource = null;
                        return false;
                    }
                    mWaitOnResource = counter;
                }
                synchronized (counter) {
                    // Take a free slot if there is one. Otherwise sleep until releaseResource or
                    // cancel notifies the counter, then loop back to recheck cancellation.
                    if (counter.value > 0) {
                        counter.value--;
                        break;
                    } else {
                        try {
                            // An interruption just restarts the loop.
                            counter.wait();
                        } catch (InterruptedException ex) {
                        }
                    }
                }
            }
            synchronized (this) {
                mWaitOnResource = null;
            }
            return true;
        }

        private void releaseResource(ResourceCounter counter) {
            synchronized (counter) {
                // notifyAll because several Workers may wait on one counter; each rechecks its own
                // cancellation before taking the slot.
                counter.value++;
                counter.notifyAll();
            }
        }

        @Override
        public int compareTo(Worker<T> another) {
            int result = 1;
            // Only a Worker at most 30 000 ms newer and with at least the same flag can come
            // first. A higher flag wins outright; equal flags fall back to age, and equal times
            // compare as 0.
            if (this.time - another.time <= PRIORITY_TIME && this.priorityFlag >= another.priorityFlag) {
                if (this.priorityFlag > another.priorityFlag) {
                    result = -1;
                } else if (this.time <= another.time) {
                    result = this.time < another.time ? -1 : 0;
                }
            }
            return result;
        }

        @Override
        public void setFlag(int flags) {
            this.priorityFlag = flags;
        }

        @Override
        public void addFlag(int flag) {
            this.priorityFlag |= flag;
        }

        @Override
        public void removeFlag(int flag) {
            this.priorityFlag &= ~flag;
        }
    }

    private static class InternalHandler extends Handler {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message message) {
            switch (message.what) {
                case MESSAGE_POST_RESULT:
                    // run() posts this message only when mListener is non-null, so the cast and
                    // the call need no check.
                    Worker worker = (Worker) message.obj;
                    worker.mListener.onFutureDone(worker);
                    break;
            }
        }
    }

    /**
     * Number of free slots of a resource shared by the workers.
     */
    private static class ResourceCounter {
        /**
         * Read and changed only while holding this counter's own monitor, in acquireResource and
         * releaseResource.
         */
        public int value;

        public ResourceCounter(int value) {
            this.value = value;
        }
    }

    /**
     * This interface represents a Job that can be submitted in {@link ThreadPool}. 任务执行的接口
     *
     * @param <T> the result type.
     */
    public static interface Job<T> {
        /**
         * Runs on a pool thread. <strong>The implementation must check ctn.isCancelled() regularly.</strong>
         */
        public T run(JobContext ctn);
    }

    /**
     * This public interface specifies the communication channel between {@link ThreadPool} and the {@link Job} you submit.
     *
     * @see ThreadPool.Job
     */
    public static interface JobContext {

        //如果job被取消，此处返回true
        public boolean isCancelled();

        public void setCancelListener(CancelListener listener);

        public boolean setMode(int mode);
    }

    /**
     * This interface represents the cancel callback function which is invoked when the task is cancelled by user.
     *
     * @see JobContext#setCancelListener(ThreadPool.CancelListener)
     */
    public interface CancelListener {

        /**
         * <strong>This method may run on the caller thread of cancel()</strong>
         */
        public void onCancel();
    }

    /**
     * Never cancelled and never blocks: setMode reports success without touching any counter.
     */
    private static class JobContextStub implements JobContext {

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void setCancelListener(CancelListener listener) {
        }

        @Override
        public boolean setMode(int mode) {
            return true;
        }
    }

}

/*
 * Lets many listeners share one ContentObserver per Uri. register() finds or creates a
 * NotifyBroker for each Uri in a process-wide map, registering it with the ContentResolver only on
 * first use, then adds this instance to it. unregister() removes this instance, and the broker is
 * dropped and unregistered once no listener is left. Changes arrive through onChange and are
 * passed on to the ContentListener.
 */
package com.taltevo.android.cache.observer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.util.HashMap;

/**
 * 为支持uri schema类的多Uri实现uri的注册产生通知
 */
public class ChangeNotifier {
    public interface ContentListener {
        void onContentDirty(Uri uri);
    }

    /**
     * One broker per Uri, shared by every instance in the process; all lookups and removals
     * synchronize on this map.
     */
    private static HashMap<Uri, NotifyBroker> sNotifierMap = new HashMap<>();
    /**
     * Handler() binds to the Looper of the thread that first loads this class, so that thread must
     * have one; brokers deliver onChange on it.
     */
    private static Handler sMainHandler = new Handler();
    private final Context mContext;
    private final ContentListener mContentListener;

    /**
     * Fixed at construction; register and unregister both walk this same array.
     */
    private Uri[] mUris;

    public ChangeNotifier(Context context, Uri uri, ContentListener contentListener) {
        mContext = context;
        mContentListener = contentListener;
        mUris = new Uri[]{uri};
    }

    public ChangeNotifier(Context context, Uri[] uris, ContentListener contentListener) {
        mContext = context;
        mContentListener = contentListener;
        mUris = uris;
    }

    /**
     * Returns this so construction and registration can be chained.
     */
    public ChangeNotifier register() {
        for (Uri uri : mUris) {
            registerChangeNotifier(uri);
        }

        return this;
    }

    public void unregister() {
        for (Uri uri : mUris) {
            unregisterChangeNotifier(uri);
        }
    }

    /**
     * The uri passed in is the one this broker was registered for, not a descendant that actually
     * changed.
     */
    protected void onChange(boolean selfChange, Uri uri) {
        if (mContentListener != null) {
            mContentListener.onContentDirty(uri);
        }
    }

    private void unregisterChangeNotifier(Uri uri) {
        synchronized (sNotifierMap) {
            NotifyBroker notifyBroker = sNotifierMap.get(uri);
            if (notifyBroker != null) {
                notifyBroker.unregisterNotifier(this);
                // The ContentResolver registration is removed only when the last notifier for this
                // Uri leaves.
                if (notifyBroker.isEmpty()) {
                    sNotifierMap.remove(uri);
                    mContext.getContentResolver().unregisterContentObserver(notifyBroker);
                }
            }
        }
    }

    private void registerChangeNotifier(Uri uri) {
        NotifyBroker notifyBroker;
        synchronized (sNotifierMap) {
            notifyBroker = sNotifierMap.get(uri);
            if (notifyBroker == null) {
                notifyBroker = new NotifyBroker(sMainHandler);
                notifyBroker.setHint(uri);
                // true also delivers changes to descendant Uris of this one.
                mContext.getContentResolver().registerContentObserver(uri, true, notifyBroker);
                sNotifierMap.put(uri, notifyBroker);
            }
        }
        notifyBroker.registerNotifier(this);
    }
}

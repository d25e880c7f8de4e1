/*
 * Acts as a ContentObserver that fans a single Uri's change out to each registered ChangeNotifier.
 * It passes them the Uri given to setHint rather than the one the system reports, and guards its
 * list with the broker's own lock.
 */
package com.taltevo.android.cache.observer;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;

public class NotifyBroker extends ContentObserver {
    private static final String TAG = NotifyBroker.class.getSimpleName();

    private ArrayList<ChangeNotifier> mNotifiers;
    private Uri mHintUri;

    public NotifyBroker(Handler handler) {
        super(handler);
        mNotifiers = new ArrayList<ChangeNotifier>();
    }

    public synchronized void registerNotifier(ChangeNotifier notifier) {
        // Keeps the list free of duplicates, so registering the same notifier twice still gives
        // one callback.
        if (!mNotifiers.contains(notifier)) {
            mNotifiers.add(notifier);
        }
    }

    public synchronized void unregisterNotifier(ChangeNotifier notifier) {
        mNotifiers.remove(notifier);
    }

    public synchronized boolean isEmpty() {
        return mNotifiers.isEmpty();
    }

    @Override
    public synchronized void onChange(boolean selfChange) {
        // Iterates a copy so a notifier may unregister during its own callback without a
        // ConcurrentModificationException.
        for (ChangeNotifier notifier : new ArrayList<ChangeNotifier>(mNotifiers)) {
            notifier.onChange(selfChange, mHintUri);
        }
    }

    public void setHint(Uri uri) {
        mHintUri = uri;
    }
}

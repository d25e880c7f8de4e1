package com.taltevo.android.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.messaging.MessageDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the stored messages of an app (appId 1: the user's messages) to the listeners registered
 * for it, each message once: the messages kept in table_base_message after the last store
 * sequence delivered for that app.
 */
public class MessageReceiver {

    private static final String KEY_DELIVERED = "pref_key_message_delivered_";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<Long, List<AppMessageListener>> mListeners = new HashMap<>();

    public MessageReceiver(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized void addMessageListener(long appId, AppMessageListener listener) {
        List<AppMessageListener> listeners = mListeners.get(appId);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            mListeners.put(appId, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Delivers the app's messages that have not been delivered yet, on the main thread. */
    public void queryMessage(final long appId) {
        final long delivered = LocalPreferences.getLong(mContext, KEY_DELIVERED + appId, 0L);
        final List<MessageDTO> messages = new ArrayList<>();
        long last = delivered;
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(CacheProvider.CacheUri.BASE_MESSAGE, new String[]{"store_sequence", "json"},
                "app_id = ? AND store_sequence > ?", new String[]{String.valueOf(appId), String.valueOf(delivered)},
                "store_sequence ASC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    last = Math.max(last, cursor.getLong(0));
                    MessageDTO dto = GsonHelper.fromJson(cursor.getString(1), MessageDTO.class);
                    if (dto != null) {
                        messages.add(dto);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        if (messages.isEmpty()) {
            return;
        }
        LocalPreferences.saveLong(mContext, KEY_DELIVERED + appId, last);
        final List<AppMessageListener> listeners;
        synchronized (this) {
            listeners = mListeners.get(appId);
        }
        if (listeners == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AppMessageListener listener : listeners) {
                    listener.onMessage(messages);
                }
            }
        });
    }
}

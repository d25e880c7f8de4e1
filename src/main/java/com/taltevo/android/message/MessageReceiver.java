/*
 * Pulls an app's stored messages from the server in pages of up to 50, starting from an anchor
 * saved per app and per user, and passes each page to every listener registered for that app.
 * queryMessage checks a per-app in-flight flag and then calls fetch. The callback of fetch saves
 * the next anchor, notifies the listeners, and then either requests the next page or clears the
 * flag through done. The listener and flag maps are shared between caller threads and network
 * callbacks, so access to them goes through the instance lock.
 */
package com.taltevo.android.message;

import android.content.Context;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.messaging.MessageDTO;
import com.taltevo.rest.user.FetchMessageCommandResponse;
import com.taltevo.rest.user.FetchPastToRecentMessageCommand;
import com.taltevo.rest.user.FetchPastToRecentMessagesRestResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fetches an app's stored messages from the server (/user/fetchPastToRecentMessages, appId 1: the
 * user's messages) page by page after the last sequence already fetched, and hands each page to the
 * listeners registered for that app.
 */
public class MessageReceiver {

    /**
     * Prefix of the anchor key; the full key appends the app id and the uid, so app 1 and uid 42
     * give pref_key_message_anchor_1_42 and each user on the device resumes from their own
     * position.
     */
    private static final String KEY_ANCHOR = "pref_key_message_anchor_";
    private static final int PAGE_SIZE = 50;

    private final Context mContext;
    /**
     * The lists are CopyOnWriteArrayList, so the callback can iterate a list outside the lock
     * while addMessageListener appends to it.
     */
    private final Map<Long, List<AppMessageListener>> mListeners = new HashMap<>();
    /**
     * True while a chain of page fetches runs for the app; an absent or false entry means idle.
     */
    private final Map<Long, Boolean> mFetching = new HashMap<>();

    public MessageReceiver(Context context) {
        // Uses the application context when there is one, so holding it for the receiver's
        // lifetime does not keep an Activity alive.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized void addMessageListener(long appId, AppMessageListener listener) {
        List<AppMessageListener> listeners = mListeners.get(appId);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            mListeners.put(appId, listeners);
        }
        // A listener that is already registered for the app is not added again, so it receives
        // each page once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Fetches what the server holds for the app since the last fetch; one fetch at a time per app. */
    public synchronized void queryMessage(long appId) {
        // Returns without setting the flag when a fetch for this app is already running or no user
        // is logged in.
        if (Boolean.TRUE.equals(mFetching.get(appId)) || !LocalPreferences.isLoggedIn(mContext)) {
            return;
        }
        mFetching.put(appId, true);
        // With no saved anchor the fetch starts from 0.
        fetch(appId, LocalPreferences.getLong(mContext, KEY_ANCHOR + appId + "_" + LocalPreferences.getUid(mContext), 0L));
    }

    private void fetch(final long appId, long anchor) {
        FetchPastToRecentMessageCommand cmd = new FetchPastToRecentMessageCommand();
        cmd.setAnchor(anchor);
        cmd.setAppId(appId);
        cmd.setCount(PAGE_SIZE);
        cmd.setRemoveOld((byte) 1);
        cmd.setNamespaceId(999985);
        Object request = RestConfigs.executeCommand(mContext, cmd, new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                FetchMessageCommandResponse page = ((FetchPastToRecentMessagesRestResponse) response).getResponse();
                List<MessageDTO> messages = page == null ? null : page.getMessages();
                // A missing or empty page ends the chain and clears the flag.
                if (messages == null || messages.isEmpty()) {
                    done(appId);
                    return true;
                }
                // The next anchor is the server's next-page anchor, or else the store sequence of
                // the page's last message. It is saved before the listeners run, so a later
                // queryMessage resumes after this page.
                Long anchor = page.getNextPageAnchor() != null ? page.getNextPageAnchor() : messages.get(messages.size() - 1).getStoreSequence();
                if (anchor != null) {
                    LocalPreferences.saveLong(mContext, KEY_ANCHOR + appId + "_" + LocalPreferences.getUid(mContext), anchor);
                }
                List<AppMessageListener> listeners;
                // Only the lookup holds the lock; listeners run outside it, so a slow listener
                // does not block addMessageListener or queryMessage.
                synchronized (MessageReceiver.this) {
                    listeners = mListeners.get(appId);
                }
                if (listeners != null) {
                    for (AppMessageListener listener : listeners) {
                        listener.onMessage(messages);
                    }
                }
                if (page.getNextPageAnchor() == null) {
                    done(appId);
                } else {
                    // The next page is requested directly, not through queryMessage, so the flag
                    // stays true for the whole chain.
                    fetch(appId, page.getNextPageAnchor());
                }
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                // An error clears the flag, so a later queryMessage retries from the last saved
                // anchor.
                done(appId);
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            }
        });
        // A null result from executeCommand is treated as a failed start and clears the flag, so
        // the app is not left marked as fetching.
        if (request == null) {
            done(appId);
        }
    }

    /**
     * Synchronized, so a flag written from the callback thread is seen by queryMessage.
     */
    private synchronized void done(long appId) {
        mFetching.put(appId, false);
    }
}

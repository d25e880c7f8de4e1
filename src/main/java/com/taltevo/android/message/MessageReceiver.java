package com.taltevo.android.message;

import android.content.Context;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.messaging.MessageDTO;
import com.taltevo.rest.user.FetchMessageCommandResponse;
import com.taltevo.rest.user.FetchPastToRecentMessageCommand;
import com.taltevo.rest.user.FetchPastToRecentMessagesRestResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fetches the messages stored on the server for an app (appId 1: the user's messages) over
 * /user/fetchPastToRecentMessages, page after page from the anchor reached last time, and hands
 * each page to the listeners registered for that app.
 */
public class MessageReceiver {

    private static final String KEY_ANCHOR = "pref_key_message_anchor_";
    private static final int PAGE_SIZE = 50;

    private final Context mContext;
    private final Map<Long, List<AppMessageListener>> mListeners = new HashMap<>();
    private final Set<Long> mFetching = new HashSet<>();
    private final Set<Long> mPending = new HashSet<>();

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

    /** Fetches the app's new messages; a call while a fetch runs fetches again once it ends. */
    public void queryMessage(long appId) {
        if (!LocalPreferences.isLoggedIn(mContext)) {
            return;
        }
        synchronized (this) {
            if (mFetching.contains(appId)) {
                mPending.add(appId);
                return;
            }
            mFetching.add(appId);
        }
        fetch(appId, LocalPreferences.getLong(mContext, KEY_ANCHOR + appId, 0L));
    }

    private void fetch(final long appId, long anchor) {
        FetchPastToRecentMessageCommand cmd = new FetchPastToRecentMessageCommand();
        cmd.setAnchor(anchor);
        cmd.setAppId(appId);
        cmd.setCount(PAGE_SIZE);
        cmd.setRemoveOld((byte) 1);
        cmd.setNamespaceId(999985);
        RestRequestBase request = new RestRequestBase(mContext, cmd);
        request.setApi("/user/fetchPastToRecentMessages");
        request.setResponseClazz(FetchPastToRecentMessagesRestResponse.class);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                FetchMessageCommandResponse page = ((FetchPastToRecentMessagesRestResponse) response).getResponse();
                if (page == null || page.getMessages() == null || page.getMessages().isEmpty()) {
                    done(appId);
                    return true;
                }
                if (page.getNextPageAnchor() != null) {
                    LocalPreferences.saveLong(mContext, KEY_ANCHOR + appId, page.getNextPageAnchor());
                }
                deliver(appId, page.getMessages());
                if (page.getNextPageAnchor() == null) {
                    done(appId);
                } else {
                    fetch(appId, page.getNextPageAnchor());
                }
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                done(appId);
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            }
        });
        RestRequestManager.addRequest(request.call(), this);
    }

    private void done(long appId) {
        boolean again;
        synchronized (this) {
            mFetching.remove(appId);
            again = mPending.remove(appId);
        }
        if (again) {
            queryMessage(appId);
        }
    }

    private void deliver(long appId, List<MessageDTO> messages) {
        List<AppMessageListener> listeners;
        synchronized (this) {
            listeners = mListeners.get(appId);
        }
        if (listeners == null) {
            return;
        }
        for (AppMessageListener listener : listeners) {
            listener.onMessage(messages);
        }
    }
}

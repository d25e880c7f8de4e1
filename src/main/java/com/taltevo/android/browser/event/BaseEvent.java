package com.taltevo.android.browser.event;

import com.taltevo.android.support.json.JSONObject;

/**
 * 可供网页监听的本地事件
 */
public abstract class BaseEvent {

    public interface OnEventListener {
        void onEvent(BaseEvent event);
    }

    private OnEventListener onEventListener;

    public abstract void startListen();

    public abstract void stopListen();

    public abstract JSONObject createJson();

    public void setOnEventListener(OnEventListener listener) {
        this.onEventListener = listener;
    }

    protected void notifyEvent() {
        if (onEventListener != null) onEventListener.onEvent(this);
    }
}

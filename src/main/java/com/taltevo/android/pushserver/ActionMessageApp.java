/*
 * Turns incoming push messages into status-bar notifications. Two message shapes are handled:
 * DeviceMessage carries its action code, data and sender in getAction and getExtra, while
 * MessageDTO carries them in its meta map. In both cases the action code is parsed as a byte into
 * an ActionType. The notification's tap target is a PendingIntent that opens an activity with that
 * type and data. A single shared instance keeps the Context from the first getInstance call, and
 * filterMsg picks which DeviceMessage from a batch should be shown.
 */
package com.taltevo.android.pushserver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.dispatcher.ActionDispatcherActivity;
import com.taltevo.android.tools.NotificationUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.messaging.DeviceMessage;
import com.taltevo.rest.messaging.MessageDTO;

import java.util.List;
import java.util.Map;

/**
 * 处理点击通知栏消息的类
 */
public class ActionMessageApp {
    private static final String TAG = ActionMessageApp.class.getName();
    /**
     * Lazily created singleton, guarded by double-checked locking on the class.
     */
    private static ActionMessageApp mDeviceMessageApp;

    private Context mContext;

    private ActionMessageApp(Context context) {
        mContext = context;
    }

    /**
     * 获取MessageApp实例
     */
    public static ActionMessageApp getInstance(Context context) {
        // Only the first caller's context is stored; contexts passed on later calls are ignored.
        if (mDeviceMessageApp == null) {
            synchronized (ActionMessageApp.class) {
                if (mDeviceMessageApp == null) {
                    mDeviceMessageApp = new ActionMessageApp(context);
                }
            }
        }
        return mDeviceMessageApp;
    }

    /**
     * 发通知
     *
     * @param message 推送消息
     */
    public void sendNotification(DeviceMessage message) {
        if(message == null) {
            return;
        }
        ELog.d(TAG, "DeviceMessageApp -> sendNotification()");
        String actionTypeCode = message.getAction();

        // A missing code maps to NONE. A non-numeric code, or one outside -128..127 such as "200",
        // makes Byte.valueOf throw NumberFormatException. fromCode may return null, which
        // getActionPendingIntent treats as NONE.
        ActionType actionType = Utils.isNullString(actionTypeCode) ? ActionType.NONE : ActionType.fromCode(Byte.valueOf(actionTypeCode));
        // With no extras at all, actionData is ""; with extras that lack the "actionData" key, it
        // is null.
        String actionData = message.getExtra() == null ? "" : message.getExtra().get("actionData");
        String senderName = message.getExtra() == null ? null : message.getExtra().get("senderName");

        NotificationUtils.Model model = new NotificationUtils.Model();
        model.id = 2;
        model.title = Utils.isNullString(message.getTitle()) ? mContext.getResources().getString(R.string.notice_title_new_msg_default) : message.getTitle();
        // With sender "Team" and alert "Hello" this gives "Team:Hello"; without a sender it is
        // just "Hello".
        model.content = (Utils.isNullString(senderName) ? "" : senderName + ":") + message.getAlert();
        // Both overloads give id 2 to the notification.
        model.action = getActionPendingIntent(actionType, actionData);
        model.sendOut(mContext);
    }

    /**
     * 发通知
     *
     * @param message 推送消息
     */
    public void sendNotification(MessageDTO message) {
        if(message == null || message.getMeta() == null) {
            return;
        }
        Map<String, String> meta = message.getMeta();
        String actionTypeCode = meta.get("actionType");
        // Same byte parsing as the DeviceMessage overload, with the same NumberFormatException for
        // bad codes.
        ActionType actionType = Utils.isNullString(actionTypeCode) ? ActionType.NONE : ActionType.fromCode(Byte.valueOf(actionTypeCode));
        String actionData = meta.get("actionData");

        Intent intent = ActionDispatcherActivity.getIntent(mContext, actionType == null ? ActionType.NONE.getCode() : actionType.getCode(), actionData);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent.
        // Extras do not count when intents are matched, so only the newest notification's action
        // data stays live.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationUtils.Model model = new NotificationUtils.Model();
        model.id = 2;
        model.title = mContext.getResources().getString(R.string.notice_title_new_msg_default);
        model.content = message.getBody();
        model.action = pendingIntent;
        model.sendOut(mContext);
    }

    private PendingIntent getActionPendingIntent(ActionType actionType, String actionData) {
        // DeviceMessage taps go to MainActivity, which receives the code and data as the
        // "action_Type" and "action_Data" extras. MessageDTO taps go through
        // ActionDispatcherActivity instead.
        Intent selectIntent = new Intent(mContext, MainActivity.class);
        selectIntent.putExtra("action_Type", actionType == null ? ActionType.NONE.getCode() : actionType.getCode());
        selectIntent.putExtra("action_Data", actionData);
        return PendingIntent.getActivity(mContext, 0, selectIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * 过滤消息
     * @param messageList 消息列表
     * @return 最后一条带extra的消息, 没有则为null
     */
    public DeviceMessage filterMsg(List<DeviceMessage> messageList) {

        if (messageList == null || messageList.size() == 0) {
            return null;
        }
        // The list is scanned from the end and the first non-null message with extras is returned.
        // For example, [m1 with extras, m2 without, null] returns m1.
        for (int i = messageList.size() - 1; i >= 0; i--) {
            DeviceMessage deviceMessage = messageList.get(i);
            if (deviceMessage == null) {
                continue;
            }
            if (deviceMessage.getExtra() != null) {
                return deviceMessage;
            }
        }
        return null;
    }
}

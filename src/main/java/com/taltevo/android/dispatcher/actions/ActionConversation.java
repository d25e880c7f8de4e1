/*
 * Parses OpenMsgSessionActionData and opens ConversationActivity. It prefers the source channel
 * when that channel has a known type and a non-null, nonzero id. Otherwise it falls back on the
 * destination type: a group opens that group, and a user opens a user channel keyed by the
 * sender's uid. Any other destination type, or unparseable data, opens nothing.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.OpenMsgSessionActionData;
import com.taltevo.rest.messaging.ChannelType;

public class ActionConversation extends ActionBase {

    public ActionConversation(Activity context, byte actionType, String actionName,
                              String actionData, boolean needToVerifyAccess) {
        super(context, actionType, actionName, actionData, needToVerifyAccess);
    }

    @Override
    public void action() {
        OpenMsgSessionActionData data = GsonHelper.fromJson(actionData, OpenMsgSessionActionData.class);
        if (null == data) {

        } else {
            ChannelType dsttag = ChannelType.fromCode(data.getDstChannel());
            ChannelType srctag = ChannelType.fromCode(data.getSrcChannel());

            // Example: a known source channel with srcChannelId 0 falls through every empty branch
            // to the destination checks below.
            if (null == srctag) {
            } else if (null == data.getSrcChannelId()) {
            } else if (0 == data.getSrcChannelId()) {
            } else {
                ConversationActivity.actionActivity(context, data.getSrcChannel(), data.getSrcChannelId(), data.getDstChannel(), data.getDstChannelId(), data.getSenderUid());
                return;
            }
            //如果不是上述 则对dsttag进行判断   输出对应的channel
            if (dsttag == ChannelType.GROUP) {
                // A group conversation is opened with no secondary channel, passed as null and 0L.
                ConversationActivity.actionActivity(context, data.getDstChannel(), data.getDstChannelId(), null, 0L, data.getSenderUid());
            } else if (dsttag == ChannelType.USER) {
                // The sender's uid becomes the primary USER channel id, and the destination is
                // passed as the secondary channel.
                ConversationActivity.actionActivity(context, ChannelType.USER.getCode(), data.getSenderUid(), data.getDstChannel(), data.getDstChannelId(), data.getSenderUid());
            }
        }
    }
}

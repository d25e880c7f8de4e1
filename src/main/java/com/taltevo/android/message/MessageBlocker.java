/*
 * Decides whether an incoming MessageDTO is stopped here, with true meaning it is blocked. The
 * constructor scans this class for methods marked with MetaAppHandler and indexes them, so judge
 * can route messages that carry metaAppId and meta-object to a matching handler by reflection.
 * Messages not routed that way fall through to a group-mute check and then to an action-message
 * check, which forwards the message to ActionMessageApp. Most handlers save the message as an
 * alert through save2Alert, while others start DataSync services instead.
 */
package com.taltevo.android.message;

import android.content.ContentValues;
import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.AlertCacheSupport;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.MessageSessionManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.pushserver.ActionMessageApp;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberMuteNotificationFlag;
import com.taltevo.rest.messaging.ChannelType;
import com.taltevo.rest.messaging.MessageChannel;
import com.taltevo.rest.messaging.MessageDTO;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageBlocker {

    private Context context;
    private MessageSessionManager messageSessionManager;

    /**
     * Keys are "id/objectType" strings such as "12/group.inviteToJoin". Values are annotated
     * private methods that take a MessageDTO and return boolean. The map is filled once in the
     * constructor.
     */
    private HashMap<String, Method> handler;

    public MessageBlocker(Context context, MessageSessionManager messageSessionManager) {
        this.context = context;
        this.messageSessionManager = messageSessionManager;
        // Must run before judge is called, because judge reads handler without a null check.
        collectHandler();
    }

    private void collectHandler() {
        handler = new HashMap<>();
        Class clazz = this.getClass();
        // getDeclaredMethods sees only methods declared in this class, not inherited ones. If two
        // annotations produce the same key, the one seen last wins, and this array has no
        // guaranteed order.
        Method[] methods = clazz.getDeclaredMethods();
        for(Method method : methods) {
            MetaAppHandler methodAnnotation = method.getAnnotation(MetaAppHandler.class);
            if(methodAnnotation == null) {
                continue;
            }
            // The handlers are private, so they must be made accessible before Method.invoke can
            // call them.
            method.setAccessible(true);
            handler.put(methodAnnotation.id() + "/" + methodAnnotation.objectType(), method);
        }
    }

    public boolean judge(MessageDTO messageDTO) {

        Map<String, String> metaMap = messageDTO.getMeta();
        if (metaMap != null) {

            //屏蔽传递消息，不做交互
            if (!Utils.isNullString(metaMap.get("include"))) {
                // include is a JSON array of user ids. If it is present and the local uid is not
                // in it, the message is blocked. For example, "[5,7]" with uid 9 returns true.
                // Malformed JSON makes Gson throw, and nothing here catches it.
                List<Long> included = GsonHelper.newGson().fromJson(metaMap.get("include"), new TypeToken<List<Long>>() {}.getType());
                if (included != null && !included.contains(LocalPreferences.getUid(context))) {
                    return true;
                }
            }
            if (!Utils.isNullString(metaMap.get("exclude"))) {
                // exclude works the other way: the message is blocked only when the local uid is
                // listed.
                List<Long> excluded = GsonHelper.newGson().fromJson(metaMap.get("exclude"), new TypeToken<List<Long>>() {}.getType());
                if (excluded != null && excluded.contains(LocalPreferences.getUid(context))) {
                    return true;
                }
            }

            if(metaMap.get("metaAppId") != null) {
                //使用meta直接处理消息
                if(!Utils.isNullString(metaMap.get("meta-object"))) {
                    Method method = handler.get(metaMap.get("metaAppId") + "/" + metaMap.get("meta-object-type"));
                    if(method == null) {
                        method = handler.get(metaMap.get("metaAppId") + "/*");
                    }
                    if(method != null) {
                        try {
                            // The handler's result is returned directly, which skips the mute and
                            // action checks. If reflection throws, the stack trace is printed and
                            // control falls through to those checks.
                            return (boolean)method.invoke(this, messageDTO);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An unknown metaAppId and type pair returns false at once, without
                        // running the mute or action checks.
                        return false;
                    }
                }
            }
        }

        // The mute check runs first, so a muted group's message is blocked before judgeActionMsg
        // can send it to ActionMessageApp.
        if (isMuteMessage(messageDTO)) {
            return true;
        }

        if(judgeActionMsg(messageDTO)) {
            //处理App相关的action消息
            return true;
        }

        return false;
    }

    /**
     * Returns true only when meta has both the actionType and actionData keys. containsKey is
     * used, so a key mapped to null still counts. The notification is sent as a side effect before
     * returning.
     */
    private boolean judgeActionMsg(MessageDTO messageDTO) {
        if(messageDTO == null) {
            return false;
        }

        Map<String, String> metaMap = messageDTO.getMeta();
        if(metaMap == null) {
            return false;
        }

        //是否存在类型需要处理
        if(!metaMap.containsKey("actionType")) {
            return false;
        }

        //是否存在数据需要处理
        if(!metaMap.containsKey("actionData")) {
            return false;
        }

        //开始处理action相关消息
        ActionMessageApp.getInstance(context).sendNotification(messageDTO);
        return true;
    }

    /**
     * 是否是 静音消息
     */
    private boolean isMuteMessage(MessageDTO messageDTO) {

        if (messageDTO == null) {
            return false;
        }

        List<MessageChannel> messageChannels = messageDTO.getChannels();
        if (messageChannels == null) {
            return false;
        }

        // An empty channel list is not muted. Otherwise the result is true as soon as any GROUP
        // channel maps to a cached group whose flag equals the MUTE code.
        if (messageChannels.size() > 0) {
            for (MessageChannel messageChannel : messageChannels) {

                if (messageChannel == null) {
                    continue;
                }

                if (Utils.isNullString(messageChannel.getChannelType())) {
                    continue;
                }

                if (!messageChannel.getChannelType().equals(ChannelType.GROUP.getCode())) {
                    continue;
                }

                if (Utils.isNullString(messageChannel.getChannelToken())) {
                    continue;
                }

                long groupId = 0l;

                try {
                    // A non-numeric token leaves groupId at 0, and the cache lookup below still
                    // runs with that value.
                    groupId = Long.parseLong(messageChannel.getChannelToken().toString());
                } catch (NumberFormatException ex) {
                    if (ex != null) {
                        ex.printStackTrace();
                    }
                }

                // Only the local group cache is consulted, so a group missing from it never counts
                // as muted.
                GroupDTO groupDTO = GroupCacheSupport.getByGroupId(context, groupId);
                if (groupDTO == null) {
                    continue;
                }

                if (groupDTO.getMuteNotificationFlag() == GroupMemberMuteNotificationFlag.MUTE.getCode()) {
                    return true;
                }
            }

        } else {
            return false;
        }
        return false;
    }
    /**
     * Each handler below returns true when the message is consumed here. The save2Alert handlers
     * keep the message only as an alert.
     */
    @MetaAppHandler(id = "9", objectType = "group.requestToJoin")
    private boolean requestToJoinFamily(MessageDTO messageDTO) {
        save2Alert(messageDTO);
        return true;
    }
    @MetaAppHandler(id = "12", objectType = "group.requestToJoin")
    private boolean requestToJoin(MessageDTO messageDTO) {
        save2Alert(messageDTO);
        return true;
    }

    @MetaAppHandler(id = "12", objectType = "group.inviteToJoin")
    private boolean inviteToJoin(MessageDTO messageDTO) {
        save2Alert(messageDTO);
        return true;
    }

    @MetaAppHandler(id = "12", objectType = "group.requestToBeAdmin")
    private boolean requestToBeAdmin(MessageDTO messageDTO) {
        save2Alert(messageDTO);
        return true;
    }

    @MetaAppHandler(id = "12", objectType = "group.inviteToBeAdmin")
    private boolean inviteToBeAdmin(MessageDTO messageDTO) {
        save2Alert(messageDTO);
        return true;
    }
    /**
     * This handler starts a sync but returns false, so the message is not blocked.
     */
    @MetaAppHandler(id = "31", objectType = "enterprise.listEnterpriseByPhone")
    private boolean listEnterpriseByPhone(MessageDTO messageDTO) {
        DataSync.startService(context, 2);
        return false;
    }
    @MetaAppHandler(id = "31", objectType = "enterprise.requestToJoin")
    private boolean requestToJoinEnterprise(MessageDTO messageDTO) {
        save2Alert(messageDTO);
        return true;
    }
    /**
     * The two syncs use the application context from TaltevoApp rather than the stored context
     * field.
     */
    @MetaAppHandler(id = "31", objectType = "enterprise.agreeToJoin")
    private boolean agreeToJoinEnterprise(MessageDTO messageDTO) {
        DataSync.startService(TaltevoApp.getContext(), 3);
        DataSync.startService(TaltevoApp.getContext(), 4);
        return true;
    }
    /**
     * The alert is keyed by the session identifier when the message resolves to a session.
     * Otherwise it is keyed by the message's store sequence as a string, for example "4071".
     */
    private void save2Alert(MessageDTO messageDTO) {
        MessageSession session = messageSessionManager.getSessionFromRemoteMessage(messageDTO);
        String sessionIdentifier = null;
        if (session == null) {
            sessionIdentifier = String.valueOf(messageDTO.getStoreSequence());
        } else {
            sessionIdentifier = session.getSessionIdentifier();
        }
        ContentValues contentValues = AlertCacheSupport.toContentValues(messageDTO, sessionIdentifier);
        AlertCacheSupport.saveAlert(context, contentValues);
    }
}

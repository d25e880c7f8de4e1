/*
 * Public-field holder for one snapshot entry, with key, icon, title, content, time, unread count
 * and state, and no behavior of its own.
 */
package com.taltevo.android.message.conversation.data;

public class MessageSnapshot {

    public int _id;

    public MessageSnapshotType type;
    public String key;
    public String icon;
    public String title;
    public String content;
    public long time;

    public long loginAccount;
    public String object; //唯一标示的object
    public int unreadCount; //未读消息数
    public int weight; //权重
    public int iconBackground; //icon的背景
    public int state;
    public int tableVersion;


}

/*
 * Plain data holder for one row of the assist info table, one field per column.
 */
package com.taltevo.android.message.conversation.data;

public class AssistInfo {
    public int _id;

    public long loginAccount;
    public int tableVersion;
    public String shortKey;
    public String sessionIdentifier;
    public String tagKey;
    public String tagValue;
}

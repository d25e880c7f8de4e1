/*
 * Plain record of one session row, holding account, version, identifier and JSON.
 */
package com.taltevo.android.message.conversation.data;

public class SessionStore {

    public int _id;
    public long loginAccount;
    public int tableVersion;
    public String sessionIdentifier;
    public String json;

}

/*
 * Maps each REST command class to its endpoint path, method code and response class, filled once
 * by the static block, and turns a command object into a registered Gson request. executeCommand
 * looks up the command's runtime class in sMap and copies the matching config into a
 * RestRequestBase. It then hands the built request to RestRequestManager under a tag. The short
 * overload uses id 0 and the callback itself as that tag.
 */
package com.taltevo.android.rest;

import android.content.Context;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetGroupMemberSnapshotCommand;
import com.taltevo.rest.group.GetGroupMemberSnapshotRestResponse;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.organization.pm.FindFamilyBillAndPaysByFamilyIdAndTimeCommand;
import com.taltevo.rest.organization.pm.FindFamilyBillAndPaysByFamilyIdAndTimeRestResponse;
import com.taltevo.rest.organization.pm.GetFamilyStatisticCommand;
import com.taltevo.rest.organization.pm.GetFamilyStatisticRestResponse;
import com.taltevo.rest.organization.pm.ListFamilyBillsAndPaysByFamilyIdCommand;
import com.taltevo.rest.organization.pm.ListFamilyBillsAndPaysByFamilyIdRestResponse;
import com.taltevo.rest.user.FetchPastToRecentMessageCommand;
import com.taltevo.rest.user.FetchPastToRecentMessagesRestResponse;
import com.taltevo.rest.user.GetUserSnapshotInfoCommand;
import com.taltevo.rest.user.GetUserSnapshotInfoRestResponse;

import java.util.HashMap;

public class RestConfigs {

    /**
     * Keyed by exact class, so a subclass of a registered command finds no entry, because the
     * lookup uses getClass and does not walk supertypes. In the shown code it is written only from
     * the static block.
     */
    private static HashMap<Class, RestConfig> sMap = new HashMap<>();

    /**
     * One registered endpoint: the path given to setApi, the method code given to setMethod and
     * the response class given to setResponseClazz.
     */
    private static class RestConfig {
        String url;
        int method;
        Class<? extends RestResponseBase> response;
    }

    public static GsonRequest executeCommand(Context context, Object command, RestCallback callback) {
        return executeCommand(context, command, callback, 0, callback);
    }

    // Returns null when not logged in or when no config is registered for the command class
    public static GsonRequest executeCommand(Context context, Object command, RestCallback callback, int what, Object tag) {
        GsonRequest request = null;
        // Login is checked before the lookup, so a logged-out caller gets null with no warning,
        // even for an unregistered command.
        if (!LocalPreferences.isLoggedIn(context)) {
            return request;
        }

        // The command must be non-null, since getClass is called on it.
        RestConfig config = sMap.get(command.getClass());
        if (null==config) {
            ELog.w("RestConfigs", "executeCommand can't find config of " + command.getClass());
        } else {
            RestRequestBase restRequestBase = new RestRequestBase(context, command);
            restRequestBase.setMethod(config.method);
            restRequestBase.setApi(config.url);
            restRequestBase.setResponseClazz(config.response);
            restRequestBase.setRestCallback(callback);
            restRequestBase.setId(what);
            // The request built by call() is passed to RestRequestManager with the caller's tag
            // and is also returned, so the caller holds that same object.
            request = restRequestBase.call();
            RestRequestManager.addRequest(request, tag);
        }
        return request;
    }

    private static void addItem(String url, Class paramClz, Class<? extends RestResponseBase> responseClz) {
        // Defaults the method code to 1; the registrations below pass 0 explicitly for the user
        // snapshot and the two group calls.
        addItem(1, url, paramClz, responseClz);
    }

    private static void addItem(int method, String url, Class paramClz, Class<? extends RestResponseBase> responseClz) {
        RestConfig config = new RestConfig();
        config.method = method;
        config.response = responseClz;
        config.url = url;
        // put replaces any earlier entry, so registering one command class twice keeps only the
        // later url, method and response.
        sMap.put(paramClz, config);
    }

    static {
        // Only command classes listed here can be sent; any other class makes executeCommand log a
        // warning and return null.
        addItem("/user/fetchPastToRecentMessages", FetchPastToRecentMessageCommand.class, FetchPastToRecentMessagesRestResponse.class);
        addItem(0, "/user/getUserSnapshotInfo", GetUserSnapshotInfoCommand.class, GetUserSnapshotInfoRestResponse.class);
        addItem(0, "/group/get", GetGroupCommand.class, GetRestResponse.class);
        addItem(0, "/group/getGroupMemberSnapshot", GetGroupMemberSnapshotCommand.class, GetGroupMemberSnapshotRestResponse.class);
        addItem("/pm/findFamilyBillAndPaysByFamilyIdAndTime", FindFamilyBillAndPaysByFamilyIdAndTimeCommand.class, FindFamilyBillAndPaysByFamilyIdAndTimeRestResponse.class);
        addItem("/pm/listFamilyBillsAndPaysByFamilyId", ListFamilyBillsAndPaysByFamilyIdCommand.class, ListFamilyBillsAndPaysByFamilyIdRestResponse.class);
        addItem("/pm/getFamilyStatistic", GetFamilyStatisticCommand.class, GetFamilyStatisticRestResponse.class);
    }
}

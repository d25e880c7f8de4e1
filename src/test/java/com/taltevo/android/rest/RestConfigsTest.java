/*
 * Checks that RestConfigs.executeCommand finds a command's api path, HTTP method and response
 * class from the command's class alone. The registered handler echoes the uid as the id only for a
 * GET. Reading 7 back through a cast to GetUserSnapshotInfoRestResponse therefore proves the path,
 * the method and the response class together. Without a stored session, executeCommand returns
 * null and the server records no calls.
 */
package com.taltevo.android.rest;

import android.content.Context;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.GetUserSnapshotInfoCommand;
import com.taltevo.rest.user.GetUserSnapshotInfoRestResponse;
import com.taltevo.rest.user.LogonCommandResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** RestConfigs runs a command by its class: the api, method and response class it is configured with. */
@RunWith(RobolectricTestRunner.class)
public class RestConfigsTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Responses in the order the callback receives them, and only successful ones.
     */
    private final List<RestResponseBase> answers = new ArrayList<>();

    /**
     * Errors are not recorded, so a failed call shows up as an empty answers list and
     * answers.get(0) throws.
     */
    private final RestCallback callback = new RestCallback() {
        @Override
        public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
            answers.add(response);
            return true;
        }

        @Override
        public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
            return true;
        }

        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        }
    };

    private GetUserSnapshotInfoCommand snapshotOf(long uid) {
        // The handler is registered again on each call. A GET with uid=7 answers an id of 7, and
        // any other method answers a null id, which the assertion at the end would reject.
        standIn.server.register("/user/getUserSnapshotInfo", call -> {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", "GET".equals(call.method) ? call.paramLong("uid") : null);
            return info;
        });
        GetUserSnapshotInfoCommand cmd = new GetUserSnapshotInfoCommand();
        cmd.setUid(uid);
        return cmd;
    }

    @Test
    public void aCommandGoesToItsApiWithItsMethodAndResponse() {
        LogonCommandResponse session = new LogonCommandResponse();
        session.setUid(1L);
        session.setLoginToken("t");
        // A session with uid 1 must be stored first, since executeCommand sends nothing without
        // one.
        LocalPreferences.logonSuccess(app, "13800000000", "", session);

        RestConfigs.executeCommand(app, snapshotOf(7L), callback);
        standIn.settle();

        assertEquals(Long.valueOf(7L), ((GetUserSnapshotInfoRestResponse) answers.get(0)).getResponse().getId());
    }

    @Test
    public void nothingIsSentWithoutASession() {
        // With no session the call returns null at once, and the settle that follows shows that
        // nothing reached the server.
        assertNull(RestConfigs.executeCommand(app, snapshotOf(7L), callback));
        standIn.settle();

        assertTrue(standIn.server.calls().isEmpty());
    }
}

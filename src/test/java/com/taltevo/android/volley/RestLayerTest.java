/*
 * Exercises the REST request layer against the StandIn server. checkUpgrade sends a
 * GetUpgradeInfoRequest for version 3.10.4 through RestRequestManager and settles. The shared
 * callback appends each state change, parsed response and "code description" error string to heard
 * in the order they arrive. Tests assert on that sequence, usually RUNNING, then a result or an
 * error, then DONE or QUIT, and also on toasts and local broadcasts. Some tests replace a server
 * route with register before the call, and the @After step clears the VolleyTrigger params so the
 * authorization action of one test does not reach the next.
 */
package com.taltevo.android.volley;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.version.GetUpgradeInfoRequest;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.version.GetUpgradeInfoRestResponse;
import com.taltevo.rest.version.VersionDTO;
import com.taltevo.rest.version.VersionRequestCommand;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The REST layer against the stand-in: a request posts its command, the envelope is parsed into the
 * request's response class, refusals reach onRestError, and a refused token is broadcast for repair.
 */
@RunWith(RobolectricTestRunner.class)
public class RestLayerTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Records every callback event in the order it arrives; tests index into it, so index 0 is
     * always the RUNNING state when one is heard.
     */
    private final List<Object> heard = new ArrayList<>();
    /**
     * Returned from onRestError. The refused-token test sets it false and then expects the toast;
     * the error-code test keeps it true and expects no toast.
     */
    private boolean handleErrors = true;

    private final RestCallback callback = new RestCallback() {
        @Override
        public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
            heard.add(response);
            return true;
        }

        @Override
        public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
            // Stored as code and description joined by a space, e.g. Refusal(1, "up to date")
            // becomes "1 up to date".
            heard.add(errorCode + " " + errorDescription);
            return handleErrors;
        }

        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            heard.add(state);
        }
    };

    @After
    public void forgetTheAuthorizationAction() {
        VolleyTrigger.setParams(null);
    }

    private void checkUpgrade() {
        VersionDTO current = new VersionDTO();
        current.setMajor(3);
        current.setMinor(10);
        current.setRevision(4);
        VersionRequestCommand cmd = new VersionRequestCommand();
        cmd.setCurrentVersion(current);
        cmd.setRealm("Android_Officeasy");
        GetUpgradeInfoRequest request = new GetUpgradeInfoRequest(app, cmd);
        request.setRestCallback(callback);
        // Queued under this test as the tag; settle then lets the answer and all callbacks finish
        // before the assertions run.
        RestRequestManager.addRequest(request.call(), this);
        standIn.settle();
    }

    @Test
    public void answerIsParsedIntoTheResponseClass() {
        Map<String, Object> upgrade = new HashMap<>();
        upgrade.put("major", 3);
        upgrade.put("minor", 11);
        upgrade.put("revision", 0);
        upgrade.put("forceFlag", 1);
        // Offers version 3.11.0 with forceFlag 1, so the parsed response must carry minor 11 and a
        // Byte force flag.
        standIn.server.store.table("version.upgrade").add(upgrade);

        checkUpgrade();

        assertEquals(RestRequestBase.RestState.RUNNING, heard.get(0));
        GetUpgradeInfoRestResponse response = (GetUpgradeInfoRestResponse) heard.get(1);
        assertEquals(Integer.valueOf(11), response.getResponse().getTargetVersion().getMinor());
        assertEquals(Byte.valueOf((byte) 1), response.getResponse().getForceFlag());
        assertEquals(RestRequestBase.RestState.DONE, heard.get(2));
    }

    @Test
    public void nestedCommandFieldsArePostedAsFormFields() {
        checkUpgrade();

        // with nothing newer the stand-in answers the version it was sent
        VersionDTO target = ((GetUpgradeInfoRestResponse) heard.get(1)).getResponse().getTargetVersion();
        // 3.10.4 is the version checkUpgrade sends, so getting it back shows that the nested
        // VersionDTO fields reached the server.
        assertEquals(Arrays.asList(3, 10, 4), Arrays.asList(target.getMajor(), target.getMinor(), target.getRevision()));
    }

    @Test
    public void errorCodeReachesTheCallback() {
        // Replaces the upgrade route with one that always refuses with code 1.
        standIn.server.register("/version/getUpgradeInfo", call -> {
            throw new StandInServer.Refusal(1, "up to date");
        });

        checkUpgrade();

        // A handled refusal gives exactly three events and ends in QUIT rather than DONE.
        assertEquals(Arrays.asList(RestRequestBase.RestState.RUNNING, "1 up to date", RestRequestBase.RestState.QUIT), heard);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedTokenIsBroadcastAndShown() {
        final List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("test.authorization"));
        Map<String, String> params = new HashMap<>();
        // The broadcast action name comes from the VolleyTrigger params; the receiver above
        // listens on this same name.
        params.put(AuthKeys.KEY_AUTHORIZATION_ACTION, "test.authorization");
        VolleyTrigger.setParams(params);
        LocalPreferences.saveToken(app, "stale-token");
        // The route only requires a logged-on user, so the saved stale token is what gets refused.
        standIn.server.register("/version/getUpgradeInfo", call -> call.requireUser());
        handleErrors = false;

        checkUpgrade();

        assertTrue(heard.contains(StandInServer.ERROR_INVALID_TOKEN + " 登录已失效，请重新登录"));
        // Exactly one broadcast, whose authorization extra decodes to INVALID.
        assertEquals(1, broadcasts.size());
        assertEquals(AuthorizationState.INVALID,
                AuthorizationState.fromCode(broadcasts.get(0).getIntExtra(AuthKeys.KEY_AUTHORIZATION, -1)));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getRequestSendsTheCommandInTheQuery() {
        // Echoes the HTTP method and the realm parameter, so "GET biz" shows that both the method
        // and the query carried the command.
        standIn.server.register("/region/list", call -> call.method + " " + call.param("realm"));
        VersionRequestCommand cmd = new VersionRequestCommand();
        cmd.setRealm("biz");
        // A bare RestRequestBase with only an API path; its answer arrives as a
        // StringRestResponse.
        RestRequestBase request = new RestRequestBase(app, cmd);
        request.setApi("/region/list");
        request.setMethod(RestRequestBase.Method.GET);
        request.setRestCallback(callback);
        RestRequestManager.addRequest(request.call(), this);
        standIn.settle();

        assertEquals("GET biz", ((StringRestResponse) heard.get(1)).getResponse());
    }

    @Test
    public void noAnswerEndsTheRequestWithANetworkError() {
        // With the server stopped, the request gets no answer at all.
        standIn.server.stop();

        checkUpgrade();

        // The error string begins with ERROR_NETWORK and is followed by QUIT.
        assertTrue(((String) heard.get(1)).startsWith(RestRequestBase.ERROR_NETWORK + " "));
        assertEquals(RestRequestBase.RestState.QUIT, heard.get(2));
    }
}

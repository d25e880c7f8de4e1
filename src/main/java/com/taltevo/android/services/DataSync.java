/*
 * Pulls the user's groups, families and enterprises, scenes, or related addresses from REST
 * endpoints and writes them into local caches, one kind per intent as picked by an int extra. Each
 * sync method builds a request and wraps it in a GsonRequest whose success and error listeners are
 * the same RequestFuture. It queues the request through executeRequest and then blocks the
 * IntentService worker thread on future.get with a timeout. A null response or null payload
 * returns without touching any cache. An interruption, a failed request or a timeout only prints a
 * stack trace, so the cache keeps its previous contents.
 */
package com.taltevo.android.services;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.SceneCache;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.address.GetUserRelatedAddressRequest;
import com.taltevo.android.rest.enterprise.ListUserRelatedEnterprisesRequest;
import com.taltevo.android.rest.family.GetUserOwningFamiliesRequest;
import com.taltevo.android.rest.group.ListUserRelatedGroupsRequest;
import com.taltevo.android.rest.user.ListUserRelatedScenesRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.tools.StaticUtils;
import com.android.volley.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.enterprise.ListUserRelatedEnterprisesCommand;
import com.taltevo.rest.enterprise.ListUserRelatedEnterprisesRestResponse;
import com.taltevo.rest.family.GetUserOwningFamiliesRestResponse;
import com.taltevo.rest.group.ListUserRelatedGroupsRestResponse;
import com.taltevo.rest.ui.user.GetUserRelatedAddressCommand;
import com.taltevo.rest.ui.user.UserGetUserRelatedAddressesRestResponse;
import com.taltevo.rest.ui.user.UserListUserRelatedScenesRestResponse;
import com.taltevo.rest.user.UserCurrentEntityType;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DataSync extends IntentServiceBase {
    /**
     * Intent extra key carrying one of the DS_SYNC_* action codes below.
     */
    public static final String KEY_DS_ACTION = "key_data_synchronsim_action";

    /**
     * Action codes that onHandleIntent switches on. Any other value matches no case, and the
     * intent is then handled without doing anything.
     */
    public static final int DS_SYNC_GROUPS = 1;
    public static final int DS_SYNC_ENTITIES = 2;
    public static final int DS_SYNC_SCENES = 3;
    public static final int DS_SYNC_ADDRESSES = 4;

    /**
     * Builds an implicit intent from an action string and pins it with setPackage to the package
     * returned by StaticUtils.getPackageName(). This makes it explicit enough for startService to
     * accept on current Android versions.
     */
    public static void startService(Context context, int action) {
        Intent intent = new Intent("com.taltevo.android.officeasy.localaction.data_sync");
        intent.putExtra(KEY_DS_ACTION, action);
        intent.setPackage(StaticUtils.getPackageName());
        context.startService(intent);
    }

    /**
     * A no-arg constructor lets the system instantiate the service. The class name is passed on as
     * the IntentService worker-thread name.
     */
    public DataSync() {
        super(DataSync.class.getName());
    }

    public DataSync(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra reads as -1 and falls through the switch as a no-op.
        int action = intent.getIntExtra(KEY_DS_ACTION, -1);
        switch (action) {
            case DS_SYNC_GROUPS:
                syncGroups();
                break;
            case DS_SYNC_ENTITIES:
                syncEntities();
                break;
            case DS_SYNC_SCENES:
                syncScenes();
                break;
            case DS_SYNC_ADDRESSES:
                syncAddresses();
                break;
        }
    }

    /**
     * 同步group列表
     */
    private void syncGroups() {
        // RequestFuture implements both Volley's Listener and ErrorListener, so passing it twice
        // means a success completes get() with the response and an error makes get() throw
        // ExecutionException.
        RequestFuture<ListUserRelatedGroupsRestResponse> future = RequestFuture.newFuture();
        ListUserRelatedGroupsRequest request = new ListUserRelatedGroupsRequest(getBaseContext());
        GsonRequest gsonRequest = new GsonRequest(request, future, future, false);
        executeRequest(gsonRequest);

        ListUserRelatedGroupsRestResponse response;
        try {
            // Groups get a two-minute wait, while every other sync here waits one minute.
            response = future.get(2, TimeUnit.MINUTES);
            if (null == response) {
                return;
            }
            if(response.getResponse() == null){
                return;
            }

            // The group cache is written only after both null checks pass, so a failed or empty
            // reply never clears it.
            GroupCacheSupport.updateAll(getBaseContext(), response.getResponse());
        } catch (InterruptedException e) {
            // Exceptions are logged and swallowed, so the service carries on to the next queued
            // intent.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉取实体企业/家列表
     */
    private void syncEntities(){
        // The calls run one after another on the same thread, so the worst case is about two
        // minutes of waiting. Each method catches its own exceptions, so a failed family sync
        // still lets the company sync run.
        syncFamilies();
        syncCompanies();
    }

    //同步家信息
    private void syncFamilies(){
        RequestFuture<GetUserOwningFamiliesRestResponse> future = RequestFuture.newFuture();
        GetUserOwningFamiliesRequest request = new GetUserOwningFamiliesRequest(getBaseContext());
        GsonRequest gsonRequest = new GsonRequest(request, future, future, false);
        executeRequest(gsonRequest);

        GetUserOwningFamiliesRestResponse response;
        try {
            response = future.get(1, TimeUnit.MINUTES);
            if (null == response) {
                return;
            }
            if(response.getResponse() == null){
                return;
            }

            // Family results are converted to Entity objects and stored under the FAMILY type
            // code.
            EntityCache.updateAll(getBaseContext(), UserCurrentEntityType.FAMILY.getCode(),
                    Entity.families2Entities(response.getResponse()));
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }
    //同步公司信息
    private void syncCompanies(){
        RequestFuture<ListUserRelatedEnterprisesRestResponse> future = RequestFuture.newFuture();
        ListUserRelatedEnterprisesCommand cmd = new ListUserRelatedEnterprisesCommand();
        // The enterprise list is scoped to whatever community EntityHelper reports as current at
        // the moment of the call.
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        // The namespace id is a fixed constant sent with every enterprise request.
        cmd.setNamespaceId(999985);
        ListUserRelatedEnterprisesRequest request = new ListUserRelatedEnterprisesRequest(getBaseContext(), cmd);
        GsonRequest gsonRequest = new GsonRequest(request, future, future, false);
        executeRequest(gsonRequest);

        ListUserRelatedEnterprisesRestResponse response;
        try {
            response = future.get(1, TimeUnit.MINUTES);
            if (null == response) {
                return;
            }
            if(response.getResponse() == null){
                return;
            }

            // Enterprise results share EntityCache with families but are stored under the
            // ENTERPRISE type code.
            EntityCache.updateAll(getBaseContext(), UserCurrentEntityType.ENTERPRISE.getCode(),
                    Entity.enterprises2Entities(response.getResponse()));
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the user's related scenes and hands the payload to SceneCache.update, with the same
     * null and failure handling as the other syncs.
     */
    private void syncScenes(){
        RequestFuture<UserListUserRelatedScenesRestResponse> future = RequestFuture.newFuture();
        ListUserRelatedScenesRequest request = new ListUserRelatedScenesRequest(getBaseContext());
        GsonRequest gsonRequest = new GsonRequest(request, future, future, false);
        executeRequest(gsonRequest);

        UserListUserRelatedScenesRestResponse response;
        try {
            response = future.get(1, TimeUnit.MINUTES);
            if (null == response) {
                return;
            }
            if(response.getResponse() == null){
                return;
            }

            SceneCache.update(getBaseContext(), response.getResponse());
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }

    private void syncAddresses(){
        RequestFuture<UserGetUserRelatedAddressesRestResponse> future = RequestFuture.newFuture();
        GetUserRelatedAddressCommand cmd = new GetUserRelatedAddressCommand();
        // The address lookup is tied to the current scene token from SceneHelper, so the result
        // depends on which scene is active.
        cmd.setSceneToken(SceneHelper.getToken());
        GetUserRelatedAddressRequest request = new GetUserRelatedAddressRequest(getBaseContext(), cmd);
        GsonRequest gsonRequest = new GsonRequest(request, future, future, false);
        executeRequest(gsonRequest);

        UserGetUserRelatedAddressesRestResponse response;
        try {
            response = future.get(1, TimeUnit.MINUTES);
            if (null == response) {
                return;
            }
            if(response.getResponse() == null){
                return;
            }

            // One response fills two entity types. Families are written under the same FAMILY code
            // that syncFamilies uses, so whichever of the two runs later sets that cache's
            // contents.
            List<Entity> families = Entity.families2Entities(response.getResponse().getFamilyList());
            EntityCache.updateAll(getBaseContext(), UserCurrentEntityType.FAMILY.getCode(), families);

            List<Entity> orgs = Entity.organization2Entities(response.getResponse().getOrganizationList());
            // The organizations go under the ORGANIZATION type code. The family write above has
            // already happened by this point.
            EntityCache.updateAll(getBaseContext(), UserCurrentEntityType.ORGANIZATION.getCode(), orgs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }
}

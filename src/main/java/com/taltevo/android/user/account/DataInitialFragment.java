/*
 * Runs the startup data sync chain and tells MainActivity when it has finished. A logged-in user's
 * scenes are fetched first. If none come back, or SceneHelper finds them invalid, the community
 * chooser is opened and the chain waits for setCurrentCommunity. Otherwise it goes on to fetch
 * user info, then the namespace detail, then calls initializeDone. Tourists only fetch tourist
 * scenes and finish at once. Every request shares the one callback, which tells the steps apart by
 * request id, and any failure offers either retry from the start or logout.
 */
package com.taltevo.android.user.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.SceneCache;
import com.taltevo.android.modual.address.CommunityChooseActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.namespace.GetNamespaceDetailRequest;
import com.taltevo.android.rest.user.GetUserInfoRequest;
import com.taltevo.android.rest.user.ListScenesByCommunityIdRequest;
import com.taltevo.android.rest.user.ListTouristRelatedScenesRequest;
import com.taltevo.android.rest.user.ListUserRelatedScenesRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.namespace.GetNamespaceDetailCommand;
import com.taltevo.rest.ui.organization.SetCurrentCommunityForSceneCommand;
import com.taltevo.rest.ui.user.UserListUserRelatedScenesRestResponse;

public class DataInitialFragment extends BaseFragment implements RestCallback {
    private static final String TAG = DataInitialFragment.class.getName();

    /**
     * Request ids, which must be distinct: onRestComplete switches on them to decide the next step
     * of the chain.
     */
    private static final int REST_LOAD_SCENES = 1;
    private static final int REST_SET_CURRENT_COMMUNITY = 2;
    private static final int REST_GET_USER_INFO = 3;
    private static final int REST_GET_NAMESPACE_DETAIL = 4;
    private static final int REST_LOAD_SCENES_IN_TOURIST_MODE = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_initial, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * Also used as the retry target from the error dialog, so a failure at any step restarts the
     * whole chain from the scene list.
     */
    private void init() {
        if (LocalPreferences.isLoggedIn(getContext())) {
            loadScenes();
        } else {
            loadScenesInTouristMode();
        }
    }

    private void loadScenesInTouristMode() {
        ListTouristRelatedScenesRequest request = new ListTouristRelatedScenesRequest(getContext());
        request.setId(REST_LOAD_SCENES_IN_TOURIST_MODE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void loadScenes() {
        ListUserRelatedScenesRequest request = new ListUserRelatedScenesRequest(getContext());
        request.setId(REST_LOAD_SCENES);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * The chain stops here; it only continues when setCurrentCommunity is called with the chosen
     * community.
     */
    private void requireCommunity() {
        CommunityChooseActivity.actionActivityForResult(getActivity(), 1001, null);
    }

    private void getUserInfo() {
        GetUserInfoRequest request = new GetUserInfoRequest(getActivity());
        request.setId(REST_GET_USER_INFO);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void getNamespaceDetailRequest() {
        GetNamespaceDetailCommand command = new GetNamespaceDetailCommand();
        // The namespace id is fixed. The response body is never read: completing this request only
        // triggers initializeDone.
        command.setNamespaceId(999985);
        GetNamespaceDetailRequest request = new GetNamespaceDetailRequest(getActivity(), command);
        request.setId(REST_GET_NAMESPACE_DETAIL);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * The bundle must carry a long under "key_community_id"; Bundle.getLong yields 0 when the key
     * is absent. The request caches the scenes it answers with; completion goes on to getUserInfo.
     */
    public void setCurrentCommunity(Bundle bundle) {
        SetCurrentCommunityForSceneCommand command = new SetCurrentCommunityForSceneCommand();
        command.setCommunityId(bundle.getLong("key_community_id"));
        ListScenesByCommunityIdRequest request = new ListScenesByCommunityIdRequest(getActivity(), command);
        request.setId(REST_SET_CURRENT_COMMUNITY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void initializeDone() {
        // Nothing happens when the host is not a MainActivity, so the chain ends silently.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onDataInitialDone();
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_LOAD_SCENES_IN_TOURIST_MODE:
                // The tourist path caches the scenes and finishes without fetching user info or
                // the namespace detail.
                SceneCache.update(getContext(), ((UserListUserRelatedScenesRestResponse) response).getResponse());
                initializeDone();
                break;
            case REST_LOAD_SCENES:
                // A null response is treated like an empty scene list: the user must pick a
                // community.
                if (response == null) {
                    requireCommunity();
                    break;
                }

                SceneCache.update(getContext(), ((UserListUserRelatedScenesRestResponse) response).getResponse());
                // SceneHelper.isValid is checked only after SceneCache.update, so it sees the
                // scenes just received.
                if (!SceneHelper.isValid()) {
                    requireCommunity();
                    break;
                }

                getUserInfo();
                break;
            case REST_SET_CURRENT_COMMUNITY:
                getUserInfo();
                break;
            case REST_GET_USER_INFO:
                getNamespaceDetailRequest();
                break;
            case REST_GET_NAMESPACE_DETAIL:
                initializeDone();
                break;
        }

        return true;
    }

    @Override
    public boolean onRestError(final RestRequestBase request, int error, String errorDescription) {
        // The failure flag is set before the dialog is shown and is never cleared here, not even
        // by a later successful retry.
        LocalPreferences.saveBoolean(getActivity(), "pref_key_initial_sync_failed", true);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.prompt_dialog_title)
                .setMessage(R.string.account_initial_failed)
                .setNegativeButton(R.string.button_exit_to_logon, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout path: the user is marked offline, the current scene is reset and
                        // the host activity is closed.
                        LocalPreferences.offLine(getActivity());
                        SceneHelper.reset(null);
                        getActivity().finish();
                    }
                })
                .setPositiveButton(R.string.button_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        init();
                    }
                })
                .create();
        dialog.show();
        return false;
    }

    /**
     * Request states are ignored, so no progress is shown beyond the fragment's own layout.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }

}

/*
 * Lets the user pick one community as the visible range for a bulletin and hands that choice back
 * to the calling activity. When the view is created, it reads the incoming scope id, builds the
 * list and a status overlay, and then requests the communities of the current scene. The rest
 * callbacks fill the shared community list and switch the overlay between loading, empty, failed
 * and success. Tapping a row copies that community's default forum id, name and id into the
 * selection fields and finishes the activity with RESULT_OK. The adapter and row holder read the
 * same list and the current scopeId to draw each name and its check mark.
 */
package com.taltevo.android.vendor.modual.bulletinmanage.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.rest.community.ListCommunitiesBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.ui.community.CommunityListCommunitiesBySceneRestResponse;
import com.taltevo.rest.ui.organization.ListCommunitiesBySceneCommand;
import com.taltevo.rest.ui.organization.ListCommunitiesBySceneResponse;
import com.taltevo.rest.visibility.VisibleRegionType;

import java.util.ArrayList;
import java.util.List;

public class PostVisibleScopeChoosenForBulletinFragment extends BaseFragment implements AdapterView.OnItemClickListener, RestCallback, UiSceneView.OnUiSceneRetryListener {

    private static final String TAG = PostVisibleScopeChoosenForBulletinFragment.class.getName();

    /**
     * These keys carry the result extras: KEY_ID holds the chosen scope id, KEY_DISPLAY the name,
     * and the two region keys the community id and region type. KEY_SCOPE_ID is the only key read
     * on input.
     */
    public static final String KEY_ID = "key_id";
    public static final String KEY_DISPLAY = "key_display";
    public static final String KEY_SCOPE_ID = "key_scope_id";
    public static final String KEY_VISIBLE_REGION_ID = "key_visible_region_id";
    public static final String KEY_VISIBLE_REGION_TYPE = "key_visible_region_type";

    /**
     * The scope id comes in through the launching intent, or 0 when absent, and is replaced by the
     * tapped community's default forum id. The holder also compares it with each row's community
     * id to place the check mark.
     */
    private Long scopeId;
    private String scopeDisplay;
    /**
     * Never reassigned in this class, so every result reports the community region type.
     */
    private Byte visibleRegionType = VisibleRegionType.COMMUNITY.getCode();
    private Long visibleRegionId;

    private FrameLayout mFrameContainer;
    private ListView mListView;
    private UiSceneView mUiSceneView;
    private MyAdapter mAdapter;
    /**
     * Backing list shared by the adapter, holder and click handler. It is created once and only
     * refilled in place, so the adapter always reads the same object.
     */
    private List<CommunityDTO> mCommunityDTOList = new ArrayList<>();

    /**
     * Opens this fragment inside FragmentLaunch with the given scope id. setResult only reaches
     * the caller when the caller started this intent for a result.
     */
    public static Intent buildIntent(Context context, Long scopeId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", PostVisibleScopeChoosenForBulletinFragment.class.getName());
        intent.putExtra(KEY_SCOPE_ID, scopeId);
        return intent;
    }

    /**
     * Launches without a scope id, so parseArguments falls back to 0.
     */
    public static void actionActivity(Context context) {
        FragmentLaunch.launch(context, PostVisibleScopeChoosenForBulletinFragment.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visible_scope_choosen_for_bulletin, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. The scope id must be read before rows draw their check marks, and
        // the views and listeners must exist before the request whose callbacks update
        // mUiSceneView.
        parseArguments();
        initViews();
        initListener();
        listCommunitiesByScene();
    }

    private void parseArguments() {
        // Reads from the host activity's intent rather than fragment arguments, because
        // buildIntent puts the extra there.
        scopeId = getActivity().getIntent().getLongExtra(KEY_SCOPE_ID, 0L);
    }

    private void initViews() {
        setTitle(R.string.forum_choose_visible_range);

        mFrameContainer = (FrameLayout) findViewById(R.id.frame_container);
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new MyAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // The overlay wraps the list so it can swap in loading, empty and failure states, and it
        // is added into the frame container.
        mUiSceneView = new UiSceneView(getActivity(), mListView);
        mFrameContainer.addView(mUiSceneView.getView());

        // Shows the list at once; the request's RUNNING state switches the overlay to loading.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
    }

    private void initListener() {
        mListView.setOnItemClickListener(this);
        mUiSceneView.setOnRetryListener(this);
    }

    /**
     * Packages the current selection and finishes the host activity. A null region id is sent as
     * 0, so the receiver always gets a long.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra(KEY_ID, scopeId);
        intent.putExtra(KEY_DISPLAY, scopeDisplay);
        intent.putExtra(KEY_VISIBLE_REGION_ID, visibleRegionId == null ? 0L : visibleRegionId);
        intent.putExtra(KEY_VISIBLE_REGION_TYPE, visibleRegionType);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Asks for the communities of the current scene using the token from SceneHelper. The reply
     * comes back through this fragment's rest callbacks.
     */
    private void listCommunitiesByScene() {
        ListCommunitiesBySceneCommand cmd = new ListCommunitiesBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        ListCommunitiesBySceneRequest request = new ListCommunitiesBySceneRequest(getActivity(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onUiSceneRetry() {
        // Retrying from the overlay repeats the same request.
        listCommunitiesByScene();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mCommunityDTOList == null){
            return;
        }
        // The position maps straight into the list, since the adapter shows it in order with no
        // header rows.
        CommunityDTO communityDTO = mCommunityDTOList.get(position);
        if (communityDTO == null) {
            return;
        }
        // For example, tapping a community with id 12 and default forum 340 returns KEY_ID 340,
        // its name, and KEY_VISIBLE_REGION_ID 12.
        scopeId = communityDTO.getDefaultForumId();
        scopeDisplay = communityDTO.getName();
        visibleRegionId = communityDTO.getId();
        setResult();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The cast relies on this callback being attached only to the
        // ListCommunitiesBySceneRequest built in listCommunitiesByScene.
        CommunityListCommunitiesBySceneRestResponse restResponse = (CommunityListCommunitiesBySceneRestResponse) response;
        if (restResponse.getResponse() != null) {
            ListCommunitiesBySceneResponse listCommunitiesBySceneResponse = restResponse.getResponse();
            List<CommunityDTO> communityDTOList = listCommunitiesBySceneResponse.getDtos();
            // A null list and an empty list both show the empty state and leave any earlier rows
            // untouched. Only a non-empty list replaces the contents.
            if (communityDTOList == null) {
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
            } else if(communityDTOList.size() > 0) {
                mCommunityDTOList.clear();
                mCommunityDTOList.addAll(communityDTOList);
                mAdapter.notifyDataSetChanged();
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
            } else {
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
            }
        } else {
            // A response without a body is treated as a failure, so the overlay offers retry.
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
            return false;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int i, String s) {
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // RUNNING shows the loading state and QUIT the failure state. DONE changes nothing here,
        // because the completion and error callbacks set the final state.
        switch (restState) {
            case RUNNING:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
                break;
            case DONE:
                break;
            case QUIT:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;
            default:
                break;
        }
    }

    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            super();
            mInflater = LayoutInflater.from(context);
        }

        public CommunityDTO getCommunityDTO(int position) {
            // Reads straight from the fragment's shared list, so the rows always match what the
            // click handler indexes.
            return (mCommunityDTOList == null) ? null : mCommunityDTOList.get(position);
        }

        @Override
        public int getCount() {
            return (mCommunityDTOList == null) ? 0 : mCommunityDTOList.size();
        }

        @Override
        public Object getItem(int position) {
            return getCommunityDTO(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, matching how onItemClick looks up the tapped
            // community.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is offered. Recycled rows already carry their
            // holder in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_post_filter_for_bulletin, parent, false);
            }
            Holder holder = getHolder(convertView);
            holder.setData(getCommunityDTO(position));
            return convertView;
        }
    }

    /**
     * 获取视图标签中的 Holder，没有时创建并设为标签
     */
    public Holder getHolder(View view) {
        // The tag is read first, so a recycled view reuses its looked-up child views instead of
        // searching for them again.
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    class Holder {
        private TextView tvDisplayName;
        private ImageView imgChecked;

        public Holder(View view) {
            tvDisplayName = (TextView) view.findViewById(R.id.tv_display_name);
            imgChecked = (ImageView) view.findViewById(R.id.img_checked);
        }

        /**
         * The check mark shows only when the community id equals scopeId. For example, scopeId 12
         * marks the row of community 12 and hides the mark on every other row, and a null
         * community, id or scopeId always hides it.
         */
        public void setData(CommunityDTO communityDTO) {
            if (communityDTO == null) {
                tvDisplayName.setText("");
                imgChecked.setVisibility(View.INVISIBLE);
            } else {
                tvDisplayName.setText(communityDTO.getName());
                if (communityDTO.getId() == null) {
                    imgChecked.setVisibility(View.INVISIBLE);
                } else if (scopeId == null) {
                    imgChecked.setVisibility(View.INVISIBLE);
                } else if (communityDTO.getId().equals(scopeId)) {
                    imgChecked.setVisibility(View.VISIBLE);
                } else {
                    imgChecked.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}

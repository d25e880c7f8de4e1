package com.taltevo.android.forum.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.rest.scope.GetTopicSentScopesRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.forum.ForumGetTopicSentScopesRestResponse;
import com.taltevo.rest.ui.forum.GetTopicSentScopeCommand;
import com.taltevo.rest.ui.forum.TopicScopeDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks where a post is sent: the scene's send scopes (leaves only). The result carries the forum,
 * its display name, the scope item and the visible region of the chosen scope.
 */
public class PostVisibleScopeChosenFragment extends BaseFragment implements AdapterView.OnItemClickListener, RestCallback {

    private static final String KEY_SCOPE_ID = "key_scope_id";
    private static final String KEY_ITEM_ID = "key_item_id";

    private ListView mListView;
    private ArrayAdapter<String> mAdapter;
    private final List<TopicScopeDTO> scopes = new ArrayList<>();

    public static Intent buildIntent(Context context, long scopeId, long itemId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", PostVisibleScopeChosenFragment.class.getName());
        intent.putExtra(KEY_SCOPE_ID, scopeId);
        intent.putExtra(KEY_ITEM_ID, itemId);
        return intent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(getActivity());
        setTitle(getString(R.string.post_visible_scope_hint));
        return mListView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice);
        mListView.setAdapter(mAdapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(this);

        GetTopicSentScopeCommand command = new GetTopicSentScopeCommand();
        command.setSceneToken(SceneHelper.getToken());
        command.setScopeType("discovery");
        GetTopicSentScopesRequest request = new GetTopicSentScopesRequest(getActivity(), command);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        List<TopicScopeDTO> list = ((ForumGetTopicSentScopesRestResponse) response).getResponse();
        if (list == null) {
            return true;
        }
        long itemId = getActivity().getIntent().getLongExtra(KEY_ITEM_ID, 0);
        for (TopicScopeDTO dto : list) {
            if (dto.getLeafFlag() == null || dto.getLeafFlag().byteValue() != (byte) 1) {
                continue;
            }
            scopes.add(dto);
            mAdapter.add(dto.getName());
            if (dto.getId() != null && dto.getId() == itemId) {
                mListView.setItemChecked(scopes.size() - 1, true);
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TopicScopeDTO dto = scopes.get(position);
        Intent intent = new Intent();
        intent.putExtra("key_forum_id", dto.getForumId() == null ? 0L : dto.getForumId());
        intent.putExtra("key_display", dto.getName());
        intent.putExtra("key_item_id", dto.getId() == null ? 0L : dto.getId());
        intent.putExtra("key_visible_region_id", dto.getVisibleRegionId() == null ? 0L : dto.getVisibleRegionId());
        intent.putExtra("key_visible_region_type", dto.getVisibleRegionType() == null ? (byte) 0 : dto.getVisibleRegionType());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}

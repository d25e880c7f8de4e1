/*
 * Lists a group's active members page by page, asking for the next page when the list is scrolled
 * to its end. mMembers is handed to the adapter, which shows that same list as pages are appended.
 * loadMembers sends one request at a time, guarded by mLoading, with the anchor from the previous
 * page. onRestComplete appends the members and stores the next anchor, and a null anchor stops
 * further loading. The adapter gets a GroupHandler that runs its requests and progress through
 * this fragment.
 */
package com.taltevo.android.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.group.GroupHandler;
import com.taltevo.android.group.adapter.GroupMemberListAdapter;
import com.taltevo.android.rest.group.ListMembersInStatusRequest;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GroupMemberDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.ListMemberCommandResponse;
import com.taltevo.rest.group.ListMemberInStatusCommand;
import com.taltevo.rest.group.ListMembersInStatusRestResponse;

import java.util.ArrayList;

/**
 * The subscribers of a public group (its active members), a page at a time as the list is scrolled.
 */
public class PublicGroupMemberListFragment extends BaseFragment implements RestCallback {

    private static final String KEY_GROUP_ID = "key_group_id";

    private long mGroupId;
    /**
     * Null before the first page and after the last: the first request goes out with null to start
     * at the beginning, while the scroll check reads null as no more pages.
     */
    private Long mNextPageAnchor;
    /**
     * True while a page request is out; onScroll fires many times while the end stays visible.
     */
    private boolean mLoading;
    /**
     * Shared with the adapter, so appending here and notifying the adapter is enough to show new
     * rows.
     */
    private final ArrayList<GroupMemberDTO> mMembers = new ArrayList<>();
    private GroupMemberListAdapter mAdapter;

    public static void actionActivity(Context context, long groupId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", PublicGroupMemberListFragment.class.getName());
        intent.putExtra(KEY_GROUP_ID, groupId);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_container, container, false);
        mGroupId = getArguments().getLong(KEY_GROUP_ID);
        setTitle(getString(R.string.public_group_members));
        ListView listView = (ListView) view.findViewById(R.id.list);
        mAdapter = new GroupMemberListAdapter(getActivity(), GroupCacheSupport.getByGroupId(getActivity(), mGroupId),
                new GroupHandler(getActivity()) {
                    @Override
                    public void call(Request request) {
                        executeRequest(request);
                    }

                    // cancel does nothing, so requests the adapter asks to cancel keep running.
                    @Override
                    public void cancel(Request request) {
                    }

                    @Override
                    public void progressShow() {
                        showProgress();
                    }

                    @Override
                    public void progressHide() {
                        hideProgress();
                    }

                    // When one of the adapter's requests completes, the rows are redrawn from the
                    // current data.
                    @Override
                    public void onComplete(RestRequestBase request, RestResponseBase response) {
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public boolean onError(RestRequestBase request, int errCode, String errDesc) {
                        return false;
                    }

                    // The listener is not used; only the intent and the request code are passed
                    // on.
                    @Override
                    public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
                        startActivityForResult(intent, requestCode);
                    }
                }, mMembers);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when the last row is visible and a next page exists; an empty list is
                // skipped, so the first page comes only from the call below.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && mNextPageAnchor != null) {
                    loadMembers();
                }
            }
        });
        // The first page, requested with a null anchor.
        loadMembers();
        return view;
    }

    private void loadMembers() {
        // Drops calls while a page is in flight, so each page is asked for once.
        if (mLoading) {
            return;
        }
        mLoading = true;
        ListMemberInStatusCommand cmd = new ListMemberInStatusCommand();
        cmd.setGroupId(mGroupId);
        cmd.setPageAnchor(mNextPageAnchor);
        // Only members in ACTIVE status are requested, sent as that status's code.
        cmd.setStatus(GroupMemberStatus.ACTIVE.getCode());
        ListMembersInStatusRequest request = new ListMembersInStatusRequest(getActivity(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Cleared first so that the next scroll can load, even when this page is empty.
        mLoading = false;
        ListMemberCommandResponse page = ((ListMembersInStatusRestResponse) response).getResponse();
        if (page != null && page.getMembers() != null) {
            mMembers.addAll(page.getMembers());
            mAdapter.notifyDataSetChanged();
        }
        // A missing response or a null next anchor ends paging; the anchor is replaced even when
        // the page had no members.
        mNextPageAnchor = page == null ? null : page.getNextPageAnchor();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // The anchor is unchanged, so scrolling to the end again retries the same page; if the
        // first page fails, the anchor is still null and no retry happens.
        mLoading = false;
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}

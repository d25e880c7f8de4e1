package com.taltevo.android.modual.nearby;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.group.GroupHandler;
import com.taltevo.android.services.DataSync;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.RequestToJoinGroupCommand;

import java.util.Iterator;

class NearbyGroupsFragmentClosure3 extends GroupHandler {

    final NearbyGroupsFragment fragment;
    
    NearbyGroupsFragmentClosure3(NearbyGroupsFragment fragment, Activity context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void call(Request request) {
        NearbyGroupsFragment.access$000(this.fragment, request);
    }

    @Override
    public void cancel(Request request) {
    }

    @Override
    public void progressShow() {
        NearbyGroupsFragment.access$100(this.fragment);
    }

    @Override
    public void progressHide() {
        NearbyGroupsFragment.access$200(this.fragment);
    }

    @Override
    public void onComplete(RestRequestBase request, RestResponseBase response) {
        int requestId = request.getId();
        switch (requestId) {
            case 1:
                RequestToJoinGroupCommand cmd = (RequestToJoinGroupCommand) request.getCommand();
                // Mark the joined group as active and drop it from the nearby list
                Iterator iterator = NearbyGroupsFragment.access$300(this.fragment).iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    GroupDTO dto = (GroupDTO) iterator.next();
                    if (dto.getId() == null) {
                    } else if (cmd.getGroupId() == null) {
                    } else if (dto.getId().longValue() != cmd.getGroupId().longValue()) {
                    } else {
                        dto.setMemberStatus(GroupMemberStatus.ACTIVE.getCode());
                        this.fragment.mAdapter.notifyDataSetInvalidated();
                        NearbyGroupsFragment.access$300(this.fragment).remove(dto);
                        break;
                    }
                }
                this.fragment.mAdapter.notifyDataSetChanged();
                DataSync.startService(this.fragment.getActivity(), 1);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onError(RestRequestBase request, int errorCode, String errorMsg) {
        return false;
    }

    @Override
    public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
    }
}

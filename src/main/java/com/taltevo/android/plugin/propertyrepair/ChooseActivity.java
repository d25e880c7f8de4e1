/*
 * Runs a list picker whose steps depend on the request code it was started with. onCreate loads
 * either the organization's communities (code 0) or its child departments; a tap marks the row,
 * and 200 ms later the handler passes that row to choose. choose then records the community in
 * ConstantPR's static fields and opens the task screen, loads a department's people, or sends the
 * assignment. onRestComplete routes each reply by the id send stamped on its request, refilling
 * the one item list the adapter shows, and the assignment reads the owner and task ids earlier
 * screens left in ConstantPR.
 */
package com.taltevo.android.plugin.propertyrepair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.plugin.accesscontrol.rest.ListCommunitiesByOrganizationIdRequest;
import com.taltevo.android.plugin.propertyrepair.adapter.GroupAdapter;
import com.taltevo.android.plugin.propertyrepair.common.ConstantPR;
import com.taltevo.android.plugin.propertyrepair.model.ChooseType;
import com.taltevo.android.plugin.propertyrepair.rest.AssignTaskRequest;
import com.taltevo.android.plugin.propertyrepair.rest.ListAllChildrenOrganizationsRequest;
import com.taltevo.android.plugin.propertyrepair.rest.ListOrganizationContactRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.organization.ListAllChildrenOrganizationsCommand;
import com.taltevo.rest.organization.ListCommunitiesByOrganizationIdCommand;
import com.taltevo.rest.organization.ListCommunitiesByOrganizationIdRestResponse;
import com.taltevo.rest.organization.ListOrganizationContactCommand;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.organization.OrganizationMemberDTO;
import com.taltevo.rest.organization.admin.OrgListAllChildrenOrganizationsRestResponse;
import com.taltevo.rest.organization.admin.OrgListOrganizationPersonnelsRestResponse;
import com.taltevo.rest.pmtask.AssignTaskCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择: with request code 0 (the launchpad) the community whose repair tasks are handled, which opens
 * the task screen; otherwise (派单 on a task) a department and then one of its people, to whom the
 * chosen task is assigned. A tapped row shows its check before the choice is taken (message 100).
 */
public class ChooseActivity extends BaseFragmentActivity implements RestCallback, AdapterView.OnItemClickListener {

    private static final String KEY_REQUEST_CODE = "request_code";
    /**
     * Ids stamped on requests so onRestComplete knows how to cast and handle each reply.
     */
    private static final int REST_COMMUNITIES = 1, REST_DEPARTMENTS = 2, REST_PERSONNEL = 3, REST_ASSIGN = 4;

    /**
     * Rows currently shown; cleared and refilled on every list reply.
     */
    private final List<ChooseType> mItems = new ArrayList<>();
    private GroupAdapter mAdapter;
    private int mRequestCode;
    /**
     * The department whose people are listed, kept for the assignment command's organization id.
     */
    private Long mDepartmentId;
    /**
     * Created with the activity on the main thread, so delayed choices run there.
     */
    private final Handler mHandler = new ChoiceHandler(this);

    public static void actionActivity(Activity context, int requestCode) {
        Intent intent = new Intent(context, ChooseActivity.class);
        intent.putExtra(KEY_REQUEST_CODE, requestCode);
        // The request code reaches the activity as an extra and also comes back with its result,
        // so the caller can tell the modes apart.
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_task_list);
        // A missing extra defaults to 0, the community mode.
        mRequestCode = getIntent().getIntExtra(KEY_REQUEST_CODE, 0);
        ListView listView = (ListView) findViewById(R.id.list_shots);
        mAdapter = new GroupAdapter(this, mItems);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        // EntityHelper's context id is the organization whose communities or departments are
        // listed.
        if (mRequestCode == 0) {
            ListCommunitiesByOrganizationIdCommand cmd = new ListCommunitiesByOrganizationIdCommand();
            cmd.setOrganizationId(EntityHelper.getEntityContextId());
            send(new ListCommunitiesByOrganizationIdRequest(this, cmd), REST_COMMUNITIES);
        } else {
            ListAllChildrenOrganizationsCommand cmd = new ListAllChildrenOrganizationsCommand();
            cmd.setId(EntityHelper.getEntityContextId());
            send(new ListAllChildrenOrganizationsRequest(this, cmd), REST_DEPARTMENTS);
        }
    }

    private void send(RestRequestBase request, int id) {
        // The id and callback are set before call(), since replies are matched by that id.
        request.setId(id);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is marked at once and the choice waits 200 ms so the check is drawn first; the
        // message carries the position, not the item.
        mItems.get(position).setChoosen(true);
        mAdapter.notifyDataSetChanged();
        mHandler.sendMessageDelayed(mHandler.obtainMessage(100, position), 200);
    }

    private void choose(ChooseType item) {
        // The mode is checked first, so communities, built without children, never reach the
        // assignment branch.
        if (mRequestCode == 0) {
            ConstantPR.chooseOwnerType = "community";
            ConstantPR.chooseOwerId = item.getId();
            ConstantPR.chooseCommunityId = item.getId();
            TaskManageActivity.actionActivity(this, item.getId());
            finish();
        } else if (item.isHaveChildren()) {
            mDepartmentId = item.getId();
            ListOrganizationContactCommand cmd = new ListOrganizationContactCommand();
            cmd.setOrganizationId(mDepartmentId);
            send(new ListOrganizationContactRequest(this, cmd), REST_PERSONNEL);
        } else {
            // A person: assigns the task chosen earlier (ConstantPR.chooseTaskId, set when a task
            // row is opened) to that person's target id within the stored department.
            AssignTaskCommand cmd = new AssignTaskCommand();
            cmd.setOwnerType(ConstantPR.chooseOwnerType);
            cmd.setOwnerId(ConstantPR.chooseOwerId);
            cmd.setId(ConstantPR.chooseTaskId);
            cmd.setOrganizationId(mDepartmentId);
            cmd.setTargetId(item.getId());
            send(new AssignTaskRequest(this, cmd), REST_ASSIGN);
        }
    }

    private void show(int type) {
        mAdapter.setType(type);
        mAdapter.notifyDataSetChanged();
    }

    private ChooseType item(Long id, String name, boolean haveChildren) {
        ChooseType item = new ChooseType();
        // A null id becomes 0 rather than failing on unboxing.
        item.setId(id == null ? 0 : id);
        item.setType(name);
        item.setHaveChildren(haveChildren);
        return item;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Each reply is cast to the response type of the request that carried this id.
        switch (request.getId()) {
            case REST_COMMUNITIES:
                mItems.clear();
                // A null response or community list leaves the list empty but still refreshes it.
                if (((ListCommunitiesByOrganizationIdRestResponse) response).getResponse() != null
                        && ((ListCommunitiesByOrganizationIdRestResponse) response).getResponse().getCommunities() != null) {
                    for (CommunityDTO community : ((ListCommunitiesByOrganizationIdRestResponse) response).getResponse().getCommunities()) {
                        mItems.add(item(community.getId(), community.getName(), false));
                    }
                }
                // Communities and departments share one row style; people use another.
                show(GroupAdapter.TYPE_NO_CHECK);
                break;
            case REST_DEPARTMENTS:
                mItems.clear();
                if (((OrgListAllChildrenOrganizationsRestResponse) response).getResponse() != null) {
                    for (OrganizationDTO department : ((OrgListAllChildrenOrganizationsRestResponse) response).getResponse()) {
                        mItems.add(item(department.getId(), department.getName(), true));
                    }
                }
                show(GroupAdapter.TYPE_NO_CHECK);
                break;
            case REST_PERSONNEL:
                mItems.clear();
                if (((OrgListOrganizationPersonnelsRestResponse) response).getResponse() != null) {
                    for (OrganizationMemberDTO member : ((OrgListOrganizationPersonnelsRestResponse) response).getResponse()) {
                        // People are keyed by their target id, which becomes the assignment's
                        // target.
                        mItems.add(item(member.getTargetId(), member.getContactName(), false));
                    }
                }
                show(GroupAdapter.TYPE_NO_ARROW);
                break;
            case REST_ASSIGN:
                // RESULT_OK tells the caller the task was assigned, and this screen closes.
                setResult(RESULT_OK);
                finish();
                break;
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

    // Hands the Integer carried by message 100 back to the activity.
    private static class ChoiceHandler extends Handler {
        final ChooseActivity activity;

        ChoiceHandler(ChooseActivity activity) {
            this.activity = activity;
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    this.activity.choose(this.activity.mItems.get((Integer) msg.obj));
                    break;
                default:
                    break;
            }
        }
    }
}

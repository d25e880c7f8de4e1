/*
 * Lists AccessCategory rows in one ListView and passes the tapped row to choose. In type 0 the
 * rows come ready in the starting intent and no request is made. In other types onCreate starts
 * loadGroups, and the answer arrives in onRestComplete or onRestError, which refill the shared
 * categories list and set the state text through updateUi. The adapter holds that same list
 * object, so each refill is followed by notifyDataSetChanged.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.plugin.accesscontrol.adapter.AccessCategoryAdapter;
import com.taltevo.android.plugin.accesscontrol.model.AccessCategory;
import com.taltevo.android.plugin.accesscontrol.rest.ListDoorAccessGroupRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.DoorAccessGroupDTO;
import com.taltevo.rest.aclink.ListDoorAccessGroupCommand;
import com.taltevo.rest.aclink.ListDoorAccessGroupRestResponse;

import java.util.ArrayList;

/**
 * Chooses where a lock being activated belongs. Type 0 (from the door list): the communities of the
 * organization; a choice opens the activation screen for it. Type 1 (from the activation screen): the
 * door groups of the owner; a choice is handed back as group_id and group_name.
 */
public class AccessGroupingActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * Stages of loading the list. updateUi maps each one to the state text, either shown with a
     * message or hidden on success.
     */
    public enum UiSence {
        LOADING, LOADING_SUCCESS, LOADING_FAILED, LOADING_EMPTY
    }

    private static final String KEY_TYPE = "intent_type";
    private static final String KEY_DEVICE_ADDRESS = "device_address";
    private static final String KEY_CATEGORIES = "categories";

    private int type;
    private String deviceAddress;
    private byte ownerType;
    private long ownerId;
    private long groupId;
    /**
     * The adapter and the click listener share this list. It is final, so its identity never
     * changes; it is only cleared and refilled.
     */
    private final ArrayList<AccessCategory> categories = new ArrayList<>();
    private AccessCategoryAdapter adapter;
    private ListView listView;
    private TextView tvState;

    /**
     * Starts the screen with the extras onCreate reads back. In type 1 the list given here stays
     * only until the loaded groups replace it.
     */
    public static void actionActivity(Context context, String deviceAddress, int type, ArrayList<AccessCategory> categories) {
        Intent intent = new Intent(context, AccessGroupingActivity.class);
        intent.putExtra(KEY_DEVICE_ADDRESS, deviceAddress);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_CATEGORIES, categories);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accesscontrol_grouping);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getInt(KEY_TYPE, 0);
            deviceAddress = extras.getString(KEY_DEVICE_ADDRESS);
            // The owner and group extras are read under literal keys that actionActivity does not
            // put, and each defaults to 0 when absent.
            ownerType = extras.getByte("owner_type", (byte) 0);
            ownerId = extras.getLong("owner_id", 0);
            groupId = extras.getLong("group_id", 0);
            // Unchecked cast of the serialized list. A missing list leaves categories empty, and
            // in type 0 that shows the empty message.
            ArrayList<AccessCategory> given = (ArrayList<AccessCategory>) extras.getSerializable(KEY_CATEGORIES);
            if (given != null) {
                categories.addAll(given);
            }
        }
        listView = (ListView) findViewById(R.id.lv_access_group);
        tvState = (TextView) findViewById(R.id.tv_access_group_state);
        adapter = new AccessCategoryAdapter(this, categories);
        adapter.setType(type);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(categories.get(position));
            }
        });
        // Type 0 sets its state at once from the given list. Any other type value loads the
        // groups, so a value of 2 behaves like 1.
        if (type == 0) {
            updateUi(categories.isEmpty() ? UiSence.LOADING_EMPTY : UiSence.LOADING_SUCCESS);
        } else {
            loadGroups();
        }
    }

    private void choose(AccessCategory category) {
        if (type == 0) {
            // Opens activation with owner type 0 and the chosen community id. finish then takes
            // this screen off the back stack.
            ActiveActivity.actionActivity(this, deviceAddress, (byte) 0, category.getId());
            finish();
        } else {
            Intent data = new Intent();
            // Hands the choice back to the starting screen, which receives it only if it started
            // this one for a result.
            data.putExtra("group_id", category.getId());
            data.putExtra("group_name", category.getName());
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    private void loadGroups() {
        // Shows the loading text before sending the request. Any categories given by the intent
        // stay listed until the answer clears them.
        updateUi(UiSence.LOADING);
        ListDoorAccessGroupCommand cmd = new ListDoorAccessGroupCommand();
        cmd.setOwnerType(ownerType);
        cmd.setOwnerId(ownerId);
        ListDoorAccessGroupRequest request = new ListDoorAccessGroupRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void updateUi(UiSence sence) {
        switch (sence) {
            case LOADING:
                tvState.setVisibility(View.VISIBLE);
                tvState.setText(R.string.access_group_loading);
                break;
            case LOADING_SUCCESS:
                tvState.setVisibility(View.GONE);
                break;
            case LOADING_FAILED:
                tvState.setVisibility(View.VISIBLE);
                tvState.setText(R.string.access_group_failed);
                break;
            case LOADING_EMPTY:
                tvState.setVisibility(View.VISIBLE);
                tvState.setText(R.string.access_group_empty);
                break;
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Cleared first, so a null response or a missing group list leaves the list empty and the
        // empty state shows.
        categories.clear();
        if (response != null && ((ListDoorAccessGroupRestResponse) response).getResponse() != null
                && ((ListDoorAccessGroupRestResponse) response).getResponse().getGroups() != null) {
            for (DoorAccessGroupDTO dto : ((ListDoorAccessGroupRestResponse) response).getResponse().getGroups()) {
                AccessCategory category = new AccessCategory();
                category.setId(dto.getId() == null ? 0 : dto.getId());
                category.setName(dto.getName());
                // A null id is stored as 0 but is never marked selected. Without a group_id extra,
                // groupId is 0, yet a group with a null id stays unselected because the null check
                // comes first.
                category.setSelect(dto.getId() != null && dto.getId() == groupId);
                categories.add(category);
            }
        }
        adapter.notifyDataSetChanged();
        updateUi(categories.isEmpty() ? UiSence.LOADING_EMPTY : UiSence.LOADING_SUCCESS);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // A failed load only changes the state text; rows given by the intent stay listed.
        updateUi(UiSence.LOADING_FAILED);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}

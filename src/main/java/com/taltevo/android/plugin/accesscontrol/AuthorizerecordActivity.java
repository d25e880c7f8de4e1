/*
 * Keeps one list of DoorAuthDTO records, shared with the adapter. loadRecords fills it through
 * onRestComplete. A tap passes the record's fields to AuthorizedetailsActivity under
 * REQUEST_DETAILS, and onActivityResult reloads when that screen answers RESULT_OK. Each reload
 * replaces the whole list.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.plugin.accesscontrol.adapter.AuthorizerecordAdapter;
import com.taltevo.android.plugin.accesscontrol.rest.ListAuthHistoryRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.DoorAuthDTO;
import com.taltevo.rest.aclink.ListAuthHistoryRestResponse;
import com.taltevo.rest.aclink.ListDoorAuthCommand;

import java.util.ArrayList;

/**
 * The authorisations the user gave (/aclink/listAuthHistory); a tap shows one in
 * AuthorizedetailsActivity, where it can be revoked, and the list is loaded again afterwards.
 */
public class AuthorizerecordActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * Request code that ties the details screen's result to this list; onActivityResult ignores
     * any other code.
     */
    private static final int REQUEST_DETAILS = 1;

    private final ArrayList<DoorAuthDTO> mRecords = new ArrayList<>();
    private AuthorizerecordAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accesscontrol_authorizerecord);
        ListView listView = (ListView) findViewById(R.id.lv_authorizerecord);
        // The adapter gets this same list object, so a refill only needs notifyDataSetChanged.
        mAdapter = new AuthorizerecordAdapter(this, mRecords);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each ternary puts 0 in place of a null id, status or validity time before
                // unboxing, so a record without an end time passes 0 instead of failing.
                DoorAuthDTO dto = mRecords.get(position);
                AuthorizedetailsActivity.request(AuthorizerecordActivity.this, REQUEST_DETAILS,
                        dto.getId() == null ? 0 : dto.getId(), dto.getStatus() == null ? 0 : dto.getStatus(),
                        dto.getDoorName(), dto.getAddress(), dto.getOrganization(), dto.getNickname(), dto.getPhone(),
                        dto.getValidFromMs() == null ? 0 : dto.getValidFromMs(),
                        dto.getValidEndMs() == null ? 0 : dto.getValidEndMs(), dto.getDescription());
            }
        });
        loadRecords();
    }

    private void loadRecords() {
        // No field of the command is set, so no filter or paging is sent.
        ListAuthHistoryRequest request = new ListAuthHistoryRequest(this, new ListDoorAuthCommand());
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer reloads. Backing out of the details screen without a result
        // keeps the current list.
        if (requestCode == REQUEST_DETAILS && resultCode == Activity.RESULT_OK) {
            loadRecords();
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Cleared before the null checks, so an answer without dtos empties the list instead of
        // keeping old rows.
        mRecords.clear();
        ListAuthHistoryRestResponse history = (ListAuthHistoryRestResponse) response;
        if (history != null && history.getResponse() != null && history.getResponse().getDtos() != null) {
            mRecords.addAll(history.getResponse().getDtos());
        }
        mAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // A failed load keeps the previous rows and shows no message of its own.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}

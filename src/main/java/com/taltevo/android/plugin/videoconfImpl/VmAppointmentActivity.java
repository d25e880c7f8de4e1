/*
 * Loads the user's reservations with a ListReservationConfRequest and shows them in a ListView
 * whose adapter reads the same ArrayList this activity fills. onCreate wires the adapter, the
 * row-click handler and a local broadcast receiver, then sends the first request. onRestComplete
 * replaces the list contents and toggles the empty view. A tap opens the details screen with
 * fields taken from the tapped DTO, and any broadcast on the update action reloads the list and
 * scrolls to the top until onDestroy unregisters the receiver.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.plugin.videoconfImpl.adapter.AppointmentMeetingAdapter;
import com.taltevo.android.plugin.videoconfImpl.rest.ListReservationConfRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.videoconf.ConfReservationsDTO;
import com.taltevo.rest.videoconf.ListReservationConfCommand;
import com.taltevo.rest.videoconf.ListReservationConfRestResponse;

import java.util.ArrayList;

/**
 * The user's reserved meetings: each can be started from its row or opened for details; the add button
 * reserves a new one. The list is loaded again when a reservation changes (videomeeting_update).
 */
public class VmAppointmentActivity extends BaseFragmentActivity implements RestCallback, AdapterView.OnItemClickListener {
    /**
     * Intent extra key written by actionActivity and read in onCreate, so both sides must use this
     * same constant.
     */
    private static final String ACCOUNT_ID = "accountId";

    private Long accountId;
    private ListView mListView;
    private View mEmptyView;
    /**
     * The adapter holds this same instance, which is why onRestComplete clears and refills it in
     * place before notifyDataSetChanged.
     */
    private final ArrayList<ConfReservationsDTO> mReservations = new ArrayList<>();
    private AppointmentMeetingAdapter mAdapter;
    /**
     * Holds a reference to this activity until onDestroy unregisters it.
     */
    private final ListUpdateReceiver mUpdateReceiver = new ListUpdateReceiver(this);

    public static void actionActivity(Context context, Long accountId) {
        Intent intent = new Intent(context, VmAppointmentActivity.class);
        intent.putExtra(ACCOUNT_ID, accountId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vm_appointment);
        // When the extra is missing, accountId becomes 0, and that 0 is what onItemClick forwards
        // to the details screen.
        accountId = getIntent().getLongExtra(ACCOUNT_ID, 0L);
        mListView = (ListView) findViewById(R.id.list_appointment);
        mEmptyView = findViewById(R.id.tv_appointment_empty);
        mAdapter = new AppointmentMeetingAdapter(this, mReservations);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        findViewById(R.id.btn_add_appointment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VmAddappointActivity.actionActivity(VmAppointmentActivity.this);
            }
        });
        // Registered before the first load, so an update broadcast that arrives during the initial
        // request also triggers a reload.
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateReceiver,
                new IntentFilter("com.taltevo.android.officeasy.localaction.videomeeting_update"));
        loadFirstPageAndScrollToTop(false);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
        super.onDestroy();
    }

    /**
     * Sends a fresh request with an empty command, and the result arrives later in onRestComplete;
     * scrollToTop moves the list to row 0 right away, before the new data lands. onCreate passes
     * false and the update receiver passes true.
     */
    final void loadFirstPageAndScrollToTop(boolean scrollToTop) {
        ListReservationConfRequest request = new ListReservationConfRequest(this, new ListReservationConfCommand());
        request.setRestCallback(this);
        executeRequest(request.call());
        if (scrollToTop) {
            mListView.setSelection(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mReservations directly, which matches the adapter's rows because both
        // use the same list.
        ConfReservationsDTO dto = mReservations.get(position);
        // A null start time or duration is sent as 0, so the details screen always receives
        // primitive values.
        VmMeetingdetailsActivity.actionActivity(this, accountId, dto.getId(), dto.getSubject(), dto.getTimeZone(),
                dto.getStartTime() == null ? 0L : dto.getStartTime().getTime(),
                dto.getDuration() == null ? 0 : dto.getDuration(), dto.getConfHostKey(), dto.getDescription());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Each response is taken as the whole list, so the old rows are dropped first; a null
        // payload leaves the list empty and shows the empty view.
        mReservations.clear();
        if (((ListReservationConfRestResponse) response).getResponse() != null) {
            mReservations.addAll(((ListReservationConfRestResponse) response).getResponse());
        }
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mReservations.isEmpty() ? View.VISIBLE : View.GONE);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Returns false and leaves the list and the empty view as they were.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Progress is shown while RUNNING and hidden on DONE or QUIT; any other state changes
        // nothing.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }

    /**
     * Static nested class, so its only link to the activity is the explicit field set in the
     * constructor.
     */
    private static class ListUpdateReceiver extends BroadcastReceiver {
        final VmAppointmentActivity activity;

        ListUpdateReceiver(VmAppointmentActivity appointmentActivity) {
            super();
            this.activity = appointmentActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            this.activity.loadFirstPageAndScrollToTop(true);
        }
    }
}

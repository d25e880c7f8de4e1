/*
 * Shows the child regions of one parent region and returns the user's pick to the activity that
 * started it. A caller opens it with request(), passing the parent id. onCreate reads that id and
 * builds an anonymous RegionHandler that runs requests through this activity. onPostCreate binds
 * the adapter to the shared regionDTOs list and starts the child load. When the reply is empty the
 * screen closes with RESULT_CANCELED; otherwise the rows are appended to the list. A tap returns
 * that row's name and id with RESULT_OK, while back or home returns RESULT_OK with no extras.
 */
package com.taltevo.android.modual.region;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.region.adapter.RegionListAdapter;
import com.taltevo.android.rest.region.ListChildRequest;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.RegionDTO;

import java.util.ArrayList;
import java.util.List;

public class RegionSubActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener {

    public static final String KEY_SUB_REGION_NAME = "sub_region_name";
    public static final String KEY_SUB_REGION_ID = "sub_region_id";
    private static final String KEY_PARENT_ID = "key_parent_id";
    private ListView listView;
    private RegionHandler handler;
    private long parentId;
    /**
     * The adapter is built over this same list object, so rows appended later appear once
     * notifyDataSetChanged is called.
     */
    List<RegionDTO> regionDTOs = new ArrayList<RegionDTO>();

    RegionListAdapter adapter;

    /**
     * The chosen region comes back to the caller's onActivityResult under requestCode.
     */
    public static void request(Activity context, long parentId, int requestCode) {
        Intent intent = new Intent(context, RegionSubActivity.class);
        intent.putExtra(KEY_PARENT_ID, parentId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_region);
        listView = (ListView) findViewById(R.id.list_region);
        // If the extra is absent, parentId defaults to 0.
        parentId = getIntent().getLongExtra(KEY_PARENT_ID, 0);
        prepare();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        adapter = new RegionListAdapter(this, regionDTOs);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The load starts only after the adapter is set, so onComplete never finds adapter null
        // when it appends rows.
        handler.loadCitySub(parentId);
    }

    private void prepare() {
        // Requests go through the activity's executeRequest and progress helpers; cancel and
        // requestForResult are left as no-ops.
        handler = new RegionHandler(this) {
            @Override
            public void call(Request request) {
                executeRequest(request);

            }

            @Override
            public void cancel(Request request) {

            }

            @Override
            public void progressShow() {
                showProgress("");
            }

            @Override
            public void progressHide() {
                hideProgress();
            }

            @Override
            public void requestForResult(OnRequestForResultListener l, Intent intent, int requestResult) {

            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                switch (request.getId()) {
                    case REST_ID_LOAD_CITY_SUB:
                        // This local list shadows the field, which is why the append below
                        // qualifies it with RegionSubActivity.this.
                        List<RegionDTO> regionDTOs = ((ListChildRequest) request).getRegionDTOs();
                        // No sub regions: close the picker without a selection
                        if (regionDTOs == null || regionDTOs.size() <= 0) {
                            setResult(RESULT_CANCELED);
                            finish();
                        } else {
                            // Rows are appended, not replaced, so the list grows with each
                            // successful load.
                            RegionSubActivity.this.regionDTOs.addAll(regionDTOs);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }

            @Override
            public boolean onError(RestRequestBase request, int error,
                                   String description) {
                // Every error returns false and sets no result, so the activity stays open with
                // whatever rows it already has.
                return false;
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is routed through onBackPressed so it yields the same RESULT_OK-without-extras
        // result as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        RegionDTO dto = (RegionDTO) listView.getItemAtPosition(position);
        // A null item at the tapped position is ignored, and the screen stays open.
        if (dto == null)
            return;
        Intent intent = new Intent();
        intent.putExtra(KEY_SUB_REGION_NAME, dto.getName());
        intent.putExtra(KEY_SUB_REGION_ID, dto.getId());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Because back also reports RESULT_OK, callers must check for the KEY_SUB_REGION_ID extra
        // rather than trusting the result code alone.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

}

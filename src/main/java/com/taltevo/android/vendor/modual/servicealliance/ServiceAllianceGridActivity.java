/*
 * Fetches the child categories of a parent id and shows them in a four-column grid whose first
 * cell is a full-width title. onCreate reads the type and parent id from the intent, builds the
 * grid and adapter over mCategories and sends the request; the reply replaces mCategories and
 * refreshes the adapter. A tap on a cell maps its grid position back to a category and opens
 * ServiceAllianceCategoryActivity with that category and this screen's type.
 */
package com.taltevo.android.vendor.modual.servicealliance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.resourcereservation.adpter.OnRecyclerItemClickListener;
import com.taltevo.android.vendor.modual.servicealliance.adapter.CategoryAdapter;
import com.taltevo.android.vendor.modual.servicealliance.rest.ListServiceAllianceCategoriesRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.yellowPage.ListServiceAllianceCategoriesCommand;
import com.taltevo.rest.yellowPage.ListServiceAllianceCategoriesRestResponse;
import com.taltevo.rest.yellowPage.ServiceAllianceCategoryDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of a service alliance as a grid under a title row; a category opens its providers
 * (CategoryClickListener).
 */
public class ServiceAllianceGridActivity extends BaseFragmentActivity implements RestCallback {
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_CATEGORY_PARENT_ID = "key_category_parent_id";
    private static final int SPAN_COUNT = 4;

    /**
     * Shared with the adapter, which reads it at position minus one. It is only cleared and
     * refilled, never replaced.
     */
    private final List<ServiceAllianceCategoryDTO> mCategories = new ArrayList<>();
    private CategoryAdapter mAdapter;
    /**
     * Category type from the intent. It is passed to every category opened from this grid instead
     * of a type taken from the category itself.
     */
    private long mType;
    private long mParentId;

    public static void actionActivity(Context context, String title, long type, long parentId) {
        Intent intent = new Intent(context, ServiceAllianceGridActivity.class);
        intent.putExtra("key_actionbar_title", title);
        intent.putExtra(KEY_CATEGORY_PARENT_ID, parentId);
        intent.putExtra(KEY_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_alliance_grid);
        // Falls back to the service alliance string when no title was passed. This must run before
        // the adapter is built, because the adapter reads getTitle() once for its title row.
        setTitle(Utils.isNullString(mActionBarTitle) ? getString(R.string.service_alliance) : mActionBarTitle);
        mType = getIntent().getLongExtra(KEY_TYPE, 0);
        mParentId = getIntent().getLongExtra(KEY_CATEGORY_PARENT_ID, 0);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager gridManager = new GridLayoutManager(this, SPAN_COUNT);
        recyclerView.setLayoutManager(gridManager);
        mAdapter = new CategoryAdapter(mCategories, getTitle().toString(), gridManager);
        recyclerView.setAdapter(mAdapter);
        // Taps are caught by a touch listener on the RecyclerView itself, so every cell the
        // adapter creates responds without wiring each view.
        recyclerView.addOnItemTouchListener(new CategoryClickListener(this, recyclerView));

        ListServiceAllianceCategoriesCommand cmd = new ListServiceAllianceCategoriesCommand();
        cmd.setParentId(mParentId);
        ListServiceAllianceCategoriesRequest request = new ListServiceAllianceCategoriesRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        List<ServiceAllianceCategoryDTO> categories = ((ListServiceAllianceCategoriesRestResponse) response).getResponse();
        // Clearing before adding means a null list from the server leaves the grid with only its
        // title row.
        mCategories.clear();
        if (categories != null) {
            mCategories.addAll(categories);
        }
        mAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Errors change nothing on screen; the grid keeps whatever it already showed.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }

    /**
     * Static and holding the activity in a field, so it captures no implicit outer reference. It
     * reads mCategories and mType straight from that activity.
     */
    private static class CategoryClickListener extends OnRecyclerItemClickListener {
        final ServiceAllianceGridActivity activity;

        CategoryClickListener(ServiceAllianceGridActivity activity, RecyclerView view) {
            super(view);
            this.activity = activity;
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            int position = holder.getLayoutPosition();
            // Position 0 is not backed by a category, so the list index is shifted by one
            if(position != 0) {
                // For example, with categories A, B and C, a tap at position 2 opens B.
                ServiceAllianceCategoryDTO dto = this.activity.mCategories.get(position - 1);
                ServiceAllianceCategoryActivity.actionActivity(this.activity, dto.getId(), dto.getParentId(), this.activity.mType, dto.getName(), dto.getDisplayMode(), dto.getOwnerId());
            }

        }

        @Override
        public void onItemLongClick(RecyclerView.ViewHolder holder) {
        }
    }
}

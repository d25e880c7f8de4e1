/*
 * Shows service alliance categories as tabs. The launching intent carries a title, a type and a
 * parent category id. onCreate binds the tab strip and pager, then requests the child categories
 * of that parent. When the response arrives, onRestComplete builds a ServiceAllianceTabAdapter
 * from the categories and the type and links the tabs to the pager. On error nothing is bound.
 */
package com.taltevo.android.vendor.modual.servicealliance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.servicealliance.adapter.ServiceAllianceTabAdapter;
import com.taltevo.android.vendor.modual.servicealliance.rest.ListServiceAllianceCategoriesRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.yellowPage.ListServiceAllianceCategoriesCommand;
import com.taltevo.rest.yellowPage.ListServiceAllianceCategoriesRestResponse;
import com.taltevo.rest.yellowPage.ServiceAllianceCategoryDTO;

import java.util.ArrayList;
import java.util.List;

public class ServiceAllianceTabActivity extends BaseFragmentActivity implements RestCallback {

    private static final String TAG = ServiceAllianceTabActivity.class.getSimpleName();

    /**
     * Extra keys shared by actionActivity, which writes them, and parseArguments, which reads
     * them; the two must stay in step.
     */
    private static final String KEY_CATEGORY_PARENT_ID = "key_category_parent_id";
    private static final String KEY_TYPE = "key_type";


    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private ServiceAllianceTabAdapter mTabAdapter;

    /**
     * Replaced wholesale by each successful response, and never left null once onRestComplete has
     * run.
     */
    private List<ServiceAllianceCategoryDTO> serviceAllianceCategoryDTOs = new ArrayList<ServiceAllianceCategoryDTO>();

    private long mParentId;
    private long mType;

    /**
     * Entry point for callers. The title may be null or empty, in which case onCreate falls back
     * to the service_alliance string. The title goes under a literal key, while onCreate reads it
     * only through the inherited mActionBarTitle field.
     */
    public static void actionActivity(Context context, String title, long type, long parentId) {
        Intent intent = new Intent(context, ServiceAllianceTabActivity.class);
        intent.putExtra("key_actionbar_title", title);
        intent.putExtra(KEY_CATEGORY_PARENT_ID, parentId);
        intent.putExtra(KEY_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service_alliance_tab);

        // Views are looked up before parseArguments starts the request, because onRestComplete
        // dereferences both of them.
        mTabLayout = (TabLayout)findViewById(R.id.tabs);
        mViewPager = (ViewPager)findViewById(R.id.pager);

        parseArguments();

        if (Utils.isNullString(mActionBarTitle)) {
            setTitle(R.string.service_alliance);
        } else {
            setTitle(mActionBarTitle);
        }

    }

    private void parseArguments(){
        Intent intent = getIntent();
        // Missing extras read as 0, so a launch without actionActivity asks for parent 0 and
        // passes type 0 to the tab adapter.
        mType = intent.getLongExtra(KEY_TYPE, 0);
        mParentId = intent.getLongExtra(KEY_CATEGORY_PARENT_ID, 0);

        listCategories(mParentId);
    }

    /**
     * The long parent id is boxed into a Long for the command. The request reports back to this
     * activity through the RestCallback methods below.
     */
    private void listCategories(Long parentId) {
        ListServiceAllianceCategoriesCommand cmd = new ListServiceAllianceCategoriesCommand();
        cmd.setParentId(parentId);

        ListServiceAllianceCategoriesRequest request = new ListServiceAllianceCategoriesRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The cast assumes the category request is the only one using this callback. A null list
        // becomes an empty one, giving an adapter with no tabs.
        serviceAllianceCategoryDTOs = ((ListServiceAllianceCategoriesRestResponse)response).getResponse();
        if (serviceAllianceCategoryDTOs == null) {
            serviceAllianceCategoryDTOs = new ArrayList<ServiceAllianceCategoryDTO>();
        }
        // More than four tabs scroll; otherwise they share the width. For example, 5 categories
        // give MODE_SCROLLABLE and 4 give MODE_FIXED.
        if (serviceAllianceCategoryDTOs.size() > 4) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        mTabAdapter = new ServiceAllianceTabAdapter(getSupportFragmentManager(), serviceAllianceCategoryDTOs, mType);
        mViewPager.setAdapter(mTabAdapter);
        // Runs after setAdapter so the tabs are built from the adapter that was just set.
        mTabLayout.setupWithViewPager(mViewPager);
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // No adapter is set on error, so the pager and the tabs stay empty.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }
}

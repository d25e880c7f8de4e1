/*
 * Hosts the property-repair task management screen: a tab strip bound to a ViewPager whose pages
 * come from TaskManagePagerAdapter, plus a privileges request sent once when the activity is
 * created. onCreate builds the views first and then starts the request. The request's callback
 * stores the returned privilege names in the static ConstantPR.permissionsList, where other code
 * of the plugin can read them.
 */
package com.taltevo.android.plugin.propertyrepair;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.plugin.propertyrepair.adapter.TaskManagePagerAdapter;
import com.taltevo.android.plugin.propertyrepair.common.ConstantPR;
import com.taltevo.android.plugin.propertyrepair.rest.GetPrivilegesRequest;
import com.taltevo.android.vendor.main.adapter.ServicePagerHelper;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.pmtask.GetPrivilegesCommand;
import com.taltevo.rest.pmtask.GetPrivilegesRestResponse;

import java.util.List;

public class TaskManageActivity extends BaseFragmentActivity {

    public static final String INTENT_ID = "intent_id";

    private ServicePagerHelper mTabs;
    private ViewPager mViewPager;
    private TaskManagePagerAdapter mViewPagerAdapter;

    private static final String TAG = TaskManageActivity.class.getName();

    /**
     * Starts this screen with the id stored as a long extra under INTENT_ID, so any reader must
     * use getLongExtra with that key.
     */
    public static void actionActivity(Context context, long id) {
        Intent intent = new Intent(context, TaskManageActivity.class);
        intent.putExtra(INTENT_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_manage);

        initView();
        loadData();
    }

    private void initView() {
        mTabs = (ServicePagerHelper) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps two pages on each side of the current one alive, so swiping between tabs does not
        // tear down and rebuild their fragments.
        mViewPager.setOffscreenPageLimit(2);//缓存

        mViewPagerAdapter = new TaskManagePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);

        // The tab strip is bound only after the pager has its adapter, so the strip attaches to a
        // pager that already has pages.
        mTabs.setShouldExpand(true);
        mTabs.setViewPager(mViewPager);
    }

    private void loadData() {
        GetPrivilegesCommand cmd = new GetPrivilegesCommand();
        // Privileges are requested for the organization of the current entity context.
        cmd.setOrganizationId(EntityHelper.getEntityContextId());
        GetPrivilegesRequest request = new GetPrivilegesRequest(this, cmd);
        request.setRestCallback(new RestCallback() {


            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // When the body is null, the request still counts as handled and the previously
                // stored permissionsList is kept unchanged.
                if(((GetPrivilegesRestResponse) response).getResponse()==null)
                    return true;
                List<String> tempList = ((GetPrivilegesRestResponse) response).getResponse().getPrivileges();
                // Replaces the shared list wholesale, so later readers see only this response's
                // privileges, which may themselves be null.
                ConstantPR.permissionsList = tempList;
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int i, String s) {
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }
        });
        executeRequest(request.call());
    }
}

/*
 * Shows a list of groups fetched from the server for the current community, filtered by a category
 * name and a private flag taken from a JSON launch extra. onCreate parses that extra into
 * groupsActionData, seeds the category filter from it, builds groupHandler and sends the first
 * list request. Each response builds a fresh GroupAdapter that shares groupHandler. The filter
 * menu opens a category picker, and its result flows through onActivityResult, setFilter and
 * resetFilter, which store the new category and request the list again.
 */
package com.taltevo.android.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.group.adapter.GroupAdapter;
import com.taltevo.android.group.fragment.CreatePublicGroupFragment;
import com.taltevo.android.group.fragment.PublicGroupInfoForCreatorFragment;
import com.taltevo.android.group.fragment.PublicGroupInfoFragment;
import com.taltevo.android.modual.category.CategoryChoosenFragment;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.group.ListGroupsByNamespaceIdRequest;
import com.taltevo.android.tools.Utils;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.GroupByNamespaceIdActionData;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.ListGroupCommandResponse;
import com.taltevo.rest.group.ListGroupsByNamespaceIdCommand;
import com.taltevo.rest.group.ListGroupsByNamespaceIdRestResponse;

import java.util.List;

public class ClubActivity extends BaseFragmentActivity implements RestCallback, AdapterView.OnItemClickListener, View.OnClickListener  {

    /**
     * Null until the first list response arrives, then replaced on every later response.
     */
    GroupAdapter adapter;
    /**
     * Parsed once in onCreate; supplies the starting category and the private flag sent with every
     * list request.
     */
    private GroupByNamespaceIdActionData groupsActionData;
    private GroupHandler groupHandler;
    private ListView listView;

    private TextView tvNew;
    /**
     * Matched in onActivityResult to recognise the category picker's result.
     */
    private static final int REQUEST_CODE_FILTER = 1;
    /**
     * The current filter. Only the name is sent to the server, as keywords; the id only preselects
     * an entry in the picker. Either value may be null after reset or resetFilter.
     */
    private Long mCheckedCategoryId;
    private String mCheckedCategoryName;

    /**
     * The data string must be JSON that onCreate can parse into GroupByNamespaceIdActionData,
     * because onCreate reads fields from the parsed result without a null check.
     */
    public static void actionActivity(Context context, String data) {
        Intent intent = new Intent(context, ClubActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument form, but also passes a title extra for the action bar.
     */
    public static void actionActivity(Context context, String title, String data) {
        Intent intent = new Intent(context, ClubActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("key_actionbar_title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club);

        if (null != getSupportActionBar()) {
            // Falls back to the default title string when mActionBarTitle is null or empty.
            if (Utils.isNullString(mActionBarTitle)) {
                getSupportActionBar().setTitle(R.string.title_enterprise_public_group);
            } else {
                getSupportActionBar().setTitle(mActionBarTitle);
            }
        }

        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        tvNew = (TextView) findViewById(R.id.tv_new_public_group);

        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        groupsActionData = GsonHelper.fromJson(data, GroupByNamespaceIdActionData.class);

        mCheckedCategoryId = groupsActionData.getCategoryId();
        // The keywords from the launch data serve as the initial category name, which is what the
        // list request filters on.
        mCheckedCategoryName = groupsActionData.getKeywords();


        // groupHandler must exist before any list response arrives, because onRestComplete passes
        // it to the new adapter.
        prepare();
        listView.setOnItemClickListener(this);
        tvNew.setOnClickListener(this);
        listGroupsByNamespaceId();
    }

    private void prepare() {
        // Subclass that runs requests through this activity's executeRequest and shows progress
        // with its indicator. Only subscribe and unsubscribe completions cause a refresh; errors
        // are left unhandled and cancel does nothing.
        groupHandler = new GroupHandler(this) {
            @Override
            public void call(Request request) {
                ClubActivity.this.executeRequest(request);
            }

            @Override
            public void cancel(Request request) {

            }

            @Override
            public void progressShow() {
                ClubActivity.this.showProgress();
            }

            @Override
            public void progressHide() {
                ClubActivity.this.hideProgress();
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                if (null == request) {
                    return;
                }
                switch (request.getId()) {
                    case REST_SUBSCRIBE:
                    case REST_UNSUBSCRIBE:
                        // Redraws the current adapter's views after a subscription change; the
                        // list is not fetched again.
                        adapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
                return false;
            }

            @Override
            public void requestForResult(OnRequestForResultListener l, Intent intent, int requestCode) {

            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter_category, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.menu_filter:
                // Opens the category picker with the current category id preselected; the result
                // returns under REQUEST_CODE_FILTER.
                Intent intent = CategoryChoosenFragment.buildIntent(this, 1, 0L, mCheckedCategoryId, true);
                startActivityForResult(intent, REQUEST_CODE_FILTER);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Builds the list request from a fixed namespace id, the current community, the selected
     * category name as keywords and the launch data's private flag. The reply arrives in
     * onRestComplete.
     */
    private void listGroupsByNamespaceId() {
        ListGroupsByNamespaceIdCommand cmd = new ListGroupsByNamespaceIdCommand();
        cmd.setNamespaceId(999985);
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        cmd.setKeywords(mCheckedCategoryName);
        cmd.setPrivateFlag(groupsActionData.getPrivateFlag());

        ListGroupsByNamespaceIdRequest request = new ListGroupsByNamespaceIdRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Casts without checking the request id, because this activity registers itself as
        // callback only for the list request.
        ListGroupsByNamespaceIdRestResponse restResponse = (ListGroupsByNamespaceIdRestResponse) response;
        ListGroupCommandResponse restCommandResponse = restResponse.getResponse();
        List<GroupDTO> groups = restCommandResponse.getGroups();

        // A new adapter per response, rather than updating the old one, so each filter change
        // replaces the whole list.
        adapter = new GroupAdapter(this, groupHandler, groups);
        listView.setAdapter(adapter);

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupDTO group = (GroupDTO) parent.getItemAtPosition(position);

        // Groups created by the logged-in user open the creator's info screen; all other groups
        // open the regular info screen. Both are keyed by group id.
        if (group.getCreatorUid().longValue() == LocalPreferences.getUid(this)) {
            PublicGroupInfoForCreatorFragment.actionActivity(this, group.getId());
        } else {
            PublicGroupInfoFragment.action(this, group.getId());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_new_public_group:
                // Returns without opening the create screen when the access check fails.
                if (false == AccessController.verify(this, Access.SERVICE)) {
                    return ;
                }

                CreatePublicGroupFragment.actionActivity(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick leaves the current filter and list unchanged.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_FILTER:
                if (null == data) {
                    return;
                }
                // getLongExtra returns a primitive that is boxed here, so after a pick the id is
                // never null (0 when the extra is missing), and setFilter takes its else branch.
                mCheckedCategoryId = data.getLongExtra("key_category_id", 0L);
                mCheckedCategoryName = data.getStringExtra("key_category_name");
                setFilter();
                break;
        }
    }

    /**
     * The picker's "all" entry clears the filter. Example: the picker returns id 5 and the
     * all-label, so resetFilter("", null) runs and the request sends empty keywords. Any other
     * name is kept together with its id.
     */
    private void setFilter() {
        if (mCheckedCategoryId == null) {
            // 从预定义的业务子类传来
            resetFilter(mCheckedCategoryName, mCheckedCategoryId);
        } else {
            // 从所有业务子类选择
            if (mCheckedCategoryName.equals(getString(R.string.topic_send_target_all))) {
                // 用户点击了"全部"分类
                resetFilter("", null);
            } else {
                // 用户选择了
                resetFilter(mCheckedCategoryName, mCheckedCategoryId);
            }
        }
    }

    /**
     * Stores the new filter and fetches again at once.
     */
    public void resetFilter(String categoryName, Long categoryId) {
        this.mCheckedCategoryName = categoryName;
        this.mCheckedCategoryId = categoryId;
        listGroupsByNamespaceId();
    }

    /**
     * Clears both filter values, so the next request sends null keywords, then fetches again.
     */
    public void reset() {
        mCheckedCategoryName = null;
        mCheckedCategoryId = null;
        listGroupsByNamespaceId();
    }
}

/*
 * Lets the user pick one activity category and hands it back to the launching activity.
 * buildIntent puts the preselected id, action type and title into an Intent that starts
 * FragmentLaunch with this fragment's class name. onCreateView reads those extras back.
 * onViewCreated adds the "all" entry when the type is ACTION_TYPE_ALL, binds the adapter and
 * requests the category list, appending whatever the server returns. Tapping a row sets RESULT_OK
 * with that row's id and name and finishes the host activity.
 */
package com.taltevo.android.modual.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.modual.category.adapter.CategoryAdapter;
import com.taltevo.android.rest.activity.ListActivityCategoriesRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ListActivityCategoriesCommand;
import com.taltevo.rest.activity.ListActivityCategoriesRestResponse;
import com.taltevo.rest.category.CategoryDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动分类选择
 */
public class ActivityTagChoosenFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Extra keys the caller reads from the result Intent built in onItemClick.
     */
    public static final String KEY_ACTIVITY_CATEGORY_ID = "key_activity_category_id";
    public static final String KEY_ACTIVITY_CATEGORY_NAME = "key_activity_category_name";

    public static final int ACTION_TYPE_ALL = 1; //包含"全部"选项
    public static final int ACTION_TYPE_COMMON = 2; //不包含"全部"选项

    /**
     * Launch extra keys; buildIntent writes them and onCreateView reads them.
     */
    private static final String KEY_ACTOIN_TYPE = "key_action_type";
    private static final String KEY_CHECKED_CATEGORY_ID = "key_checked_category_id";
    public static final String TITLE_NAME="title_name";

    /**
     * Sentinel id of the synthetic "all" row, so a caller that gets -1 back in
     * KEY_ACTIVITY_CATEGORY_ID knows "all" was chosen.
     */
    public static Long ALL_CATEGORY_ID = -1l;

    private ListView mListView;
    private CategoryAdapter mAdapter;

    /**
     * One instance is shared by every fragment of this class. Its name is resolved once, when the
     * class loads, so TaltevoApp's context must already exist by then.
     */
    private static CategoryDTO allCategory;
    static {
        allCategory = new CategoryDTO();
        allCategory.setId(ALL_CATEGORY_ID);
        allCategory.setName(TaltevoApp.getContext().getString(R.string.topic_send_target_all));
    }

    private int actionType = ACTION_TYPE_COMMON;
    private String titleName=TaltevoApp.getContext().getString(R.string.activity_tag);

    private ArrayList<CategoryDTO> categories = new ArrayList<CategoryDTO>();

    /**
     * Replaced in onCreateView, where a missing extra gives 0, not ALL_CATEGORY_ID.
     */
    private long checkedId = ALL_CATEGORY_ID;

    public ActivityTagChoosenFragment(){
        super();
    }

    /**
     * The "fragment-name" extra tells FragmentLaunch which fragment class to host. checkedId is
     * the row the adapter highlights.
     */
    public static Intent buildIntent(Context context, long checkedId, int actionType, String titleName){
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra(KEY_CHECKED_CATEGORY_ID, checkedId);
        intent.putExtra("fragment-name", ActivityTagChoosenFragment.class.getName());
        intent.putExtra(KEY_ACTOIN_TYPE, actionType);
        intent.putExtra(TITLE_NAME,titleName);
        return intent;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_shots, container, false);
        mListView = (ListView) view.findViewById(R.id.list_shots);
        checkedId = getActivity().getIntent().getLongExtra(KEY_CHECKED_CATEGORY_ID, 0l);
        actionType = getActivity().getIntent().getIntExtra(KEY_ACTOIN_TYPE, ACTION_TYPE_COMMON);
        // These values overwrite the field defaults; titleName becomes null if the extra is
        // absent.
        titleName = getActivity().getIntent().getStringExtra(TITLE_NAME);

        setTitle(titleName);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The "all" row is added before any server data, so it stays at position 0 above the
        // fetched categories.
        if(actionType == ACTION_TYPE_ALL){
            categories.add(allCategory);
        }
        mAdapter = new CategoryAdapter(this.getActivity(), categories);
        mAdapter.setCheckId(checkedId);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        ListActivityCategoriesCommand cmd = new ListActivityCategoriesCommand();
        cmd.setNamespaceId(999985);
        cmd.setCommunityFlagId(EntityHelper.getCurrentCommunityId());
        ListActivityCategoriesRequest request = new ListActivityCategoriesRequest(getActivity(),cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase restResponse) {
                // A null or empty list leaves the list unchanged, so only the "all" row, if any,
                // is shown.
                List<CategoryDTO> categoryList = ((ListActivityCategoriesRestResponse)restResponse).getResponse().getActivityCategories();
                if(categoryList != null && categoryList.size() > 0){
                    categories.addAll(categoryList);
                    mAdapter.notifyDataSetChanged();
                }
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String message) {
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }
        });
        executeRequest(request.call());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header view, so position indexes categories directly.
        CategoryDTO category = (CategoryDTO)mListView.getItemAtPosition(position);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_ACTIVITY_CATEGORY_ID, category.getId());
        bundle.putString(KEY_ACTIVITY_CATEGORY_NAME, category.getName());
        intent.putExtras(bundle);
        // The result is set before finish so that it reaches the launching activity.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}

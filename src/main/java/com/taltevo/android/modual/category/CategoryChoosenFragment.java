/*
 * Shows a list of categories to choose from and returns the pick to the launching activity. The
 * list holds either the top-level interest categories or the children of a given parent.
 * buildIntent packs the action type, parent id, preselected id and an "all" flag. onViewCreated
 * reads them, may add the "all" entry, attaches a loading footer and binds the adapter.
 * onActivityCreated then starts the request chosen by the action type. The fragment is its own
 * RestCallback: fetched lists are sorted by defaultOrder and appended, request states move the
 * footer between loading, idle and error, and a tap returns the chosen id and name with RESULT_OK.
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
import com.taltevo.android.modual.category.adapter.CategoryAdapter;
import com.taltevo.android.rest.category.ListChildrenRequest;
import com.taltevo.android.rest.category.ListInterestCategoriesRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.category.CategoryDTO;
import com.taltevo.rest.category.ListCategoryCommand;
import com.taltevo.rest.category.ListCategoryV2Command;
import com.taltevo.rest.category.ListChildrenRestResponse;
import com.taltevo.rest.category.ListInterestCategoriesRestResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryChoosenFragment extends BaseFragment implements RestCallback {

    /**
     * The first four keys and KEY_PARENT_ID and KEY_SHOW_ALL_CATEGORY_OPTION are launch extras
     * written by buildIntent. KEY_CATEGORY_ID and KEY_CATEGORY_NAME carry the result.
     */
    public static final String KEY_ACTION_TYPE = "key_action_type";
    public static final String KEY_CHECKED_CATEGORY_ID = "key_checked_category_id";
    public static final String KEY_CATEGORY_ID = "key_category_id";
    public static final String KEY_CATEGORY_NAME = "key_category_name";
    public static final String KEY_PARENT_ID = "key_parent_id";
    public static final String KEY_SHOW_ALL_CATEGORY_OPTION = "key_show_all_category_option";

    public static final int ACTION_TYPE_GROUPS = 1;
    public static final int ACTION_TYPE_CHILDREN = 2;

    /**
     * Each request is tagged with one of these ids, and onRestComplete switches on that id to know
     * how to read the response.
     */
    private static final int REST_ID_LIST_GROUPS = 1;
    private static final int REST_ID_LIST_CHILDREN = 2;

    public static Long ALL_CATEGORY_ID = -1l;

    private ListView mListView;
    private CategoryAdapter mAdapter;

    private LoadingFooter mLoadingFooter;

    /**
     * Shared by all instances. Its label is resolved at class load, so TaltevoApp's context must
     * be ready then.
     */
    private static CategoryDTO allCategory;
    static{
        allCategory = new CategoryDTO();
        allCategory.setId(ALL_CATEGORY_ID);
        allCategory.setName(TaltevoApp.getContext().getString(R.string.topic_send_target_all));
    }

    private int mActionType;
    private boolean showAllOption;
    /**
     * These defaults are replaced in onViewCreated from the Intent.
     */
    private long mParentId = 0l;
    private long checkedCategoryId = ALL_CATEGORY_ID;
    private ArrayList<CategoryDTO> categories = new ArrayList<CategoryDTO>();

    public CategoryChoosenFragment() {
        super();
    }

    public static Intent buildIntent(Context context, int actionType, long parentId, Long checkedCategoryId, boolean showAllOption) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", CategoryChoosenFragment.class.getName());

        intent.putExtra(KEY_ACTION_TYPE, actionType);
        intent.putExtra(KEY_PARENT_ID, parentId);
        intent.putExtra(KEY_CHECKED_CATEGORY_ID, checkedCategoryId);
        intent.putExtra(KEY_SHOW_ALL_CATEGORY_OPTION, showAllOption);
        return intent;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_choosen, container, false);
        mListView = (ListView) view.findViewById(R.id.list_categories);
        // This title is replaced in onViewCreated when the "all" option is shown.
        setTitle(R.string.category_choose_group);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActionType = getActivity().getIntent().getIntExtra(KEY_ACTION_TYPE, ACTION_TYPE_GROUPS);//default is groups
        mParentId = getActivity().getIntent().getLongExtra(KEY_PARENT_ID, 0l);
        showAllOption = getActivity().getIntent().getBooleanExtra(KEY_SHOW_ALL_CATEGORY_OPTION, false);
        // If the extra is absent, the checked id falls back to 0, not ALL_CATEGORY_ID.
        checkedCategoryId = getActivity().getIntent().getLongExtra(KEY_CHECKED_CATEGORY_ID, 0l);

        // The "all" row goes in first, so sorted server results land after it and it stays at
        // position 0.
        if(showAllOption){
            setTitle(R.string.category_filter);
            categories.add(allCategory);
        }
        mLoadingFooter = new LoadingFooter(getActivity());
        // The footer is added before setAdapter, which older ListView versions require.
        mListView.addFooterView(mLoadingFooter.getView());
        mAdapter = new CategoryAdapter(this.getActivity(), categories);
        mAdapter.setCheckId(checkedCategoryId);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // There is no header view, so the position maps straight onto the categories
                // index.
                CategoryDTO category = mAdapter.getItem(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putLong(KEY_CATEGORY_ID, category.getId());
                bundle.putString(KEY_CATEGORY_NAME, category.getName());
                intent.putExtras(bundle);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onViewCreated, so mActionType is already read from the Intent. Any other
        // value sends no request, and the footer keeps its initial state.
        switch (mActionType) {
            case ACTION_TYPE_GROUPS:
                listInterestCategories();
                break;
            case ACTION_TYPE_CHILDREN:
                listChildrenCategories(mParentId);
                break;
        }
    }

    /**
     * The id and callback are set before call() so that the response is routed to the
     * REST_ID_LIST_GROUPS branch of onRestComplete.
     */
    private void listInterestCategories() {
        ListCategoryV2Command command = new ListCategoryV2Command();
        //TODO:请修改所有有关namespaceId部分的代码
        command.setNamespaceId(999985);
        ListInterestCategoriesRequest request = new ListInterestCategoriesRequest(getActivity(), command);
        request.setId(REST_ID_LIST_GROUPS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * parentId comes from KEY_PARENT_ID, or 0 if that extra is absent. The response is routed to
     * the REST_ID_LIST_CHILDREN branch.
     */
    private void listChildrenCategories(long parentId) {
        ListCategoryCommand command = new ListCategoryCommand();
        command.setNamespaceId(999985);
        command.setParentId(parentId);
        ListChildrenRequest request = new ListChildrenRequest(getActivity(), command);
        request.setId(REST_ID_LIST_CHILDREN);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    // Sorts by defaultOrder, highest first; a missing order counts as 0
    private void sortCategoriesList(List<CategoryDTO> list) {
        // Example: orders 3, null and 5 sort to 5, 3, null, because null counts as 0.
        // Collections.sort is stable, so equal orders keep their server order.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compare((CategoryDTO) lhs, (CategoryDTO) rhs);
            }

            public int compare(CategoryDTO _o1, CategoryDTO _o2) {
                int o1 = _o1.getDefaultOrder() == null ? 0 : _o1.getDefaultOrder();
                int o2 = _o2.getDefaultOrder() == null ? 0 : _o2.getDefaultOrder();
                return o2 - o1;
            }
        });
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase restResponse) {
        // This dispatches on the id set when the request was built, not on the response type.
        switch (request.getId()) {
            case REST_ID_LIST_GROUPS:
                if (request == null) {
                    return true;
                }
                if (!(request instanceof ListInterestCategoriesRequest)) {
                    return true;
                }
                if (restResponse == null) {
                    return true;
                }
                if (!(restResponse instanceof ListInterestCategoriesRestResponse)) {
                    return true;
                }
                ListInterestCategoriesRestResponse tmp = (ListInterestCategoriesRestResponse) restResponse;
                if (tmp == null) {
                    return true;
                }
                if (tmp.getResponse() == null) {
                    return true;
                }
                // The server list is sorted in place and appended after any "all" row, then the
                // adapter is told to redraw.
                List<CategoryDTO> categoryList = tmp.getResponse();
                sortCategoriesList(categoryList);
                categories.addAll(categoryList);
                mAdapter.notifyDataSetChanged();
                break;
            case REST_ID_LIST_CHILDREN:
                // The cast assumes a children response. A null list appends nothing, so the list
                // keeps only what it already holds.
                List<CategoryDTO> children = ((ListChildrenRestResponse) restResponse).getResponse();
                if (children == null) {
                    break;
                }
                sortCategoriesList(children);
                categories.addAll(children);
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // The footer shows the error state; the list keeps whatever rows it already has.
        mLoadingFooter.setState(LoadingFooter.State.Error);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows the spinner, and DONE or QUIT return the footer to idle. Any other state
        // leaves the footer unchanged.
        switch (state) {
            case RUNNING:
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case DONE:
            case QUIT:
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                break;
        }
    }
}

package com.taltevo.android.forum.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.forum.PostCategory;

/**
 * Picks the kind of a general post: a topic, used goods, free stuff or lost and found. The result
 * carries the chosen PostCategory's code.
 */
public class PostContentCategoryChoosenFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String KEY_CONTENT_CATEGORY = "key_content_category";
    private static final PostCategory[] CATEGORIES = {PostCategory.TOPIC, PostCategory.USED_AND_RENTAL,
            PostCategory.FREE_STUFF, PostCategory.LOST_AND_FOUND};

    private ListView mListView;

    public static Intent buildIntent(Context context, long contentCategoryId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", PostContentCategoryChoosenFragment.class.getName());
        intent.putExtra(KEY_CONTENT_CATEGORY, contentCategoryId);
        return intent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(getActivity());
        setTitle(getString(R.string.forum_choose_topic_type));
        return mListView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice);
        long checked = getActivity().getIntent().getLongExtra(KEY_CONTENT_CATEGORY, 0);
        for (PostCategory category : CATEGORIES) {
            adapter.add(category.getCategory());
        }
        mListView.setAdapter(adapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (int i = 0; i < CATEGORIES.length; i++) {
            if (CATEGORIES[i].getContentCategoryId() == checked) {
                mListView.setItemChecked(i, true);
            }
        }
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("key_post_category_code", CATEGORIES[position].getCode());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}

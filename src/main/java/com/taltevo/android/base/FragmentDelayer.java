package com.taltevo.android.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stands in a pager for a fragment that is created only when its page is first shown.
 */
public class FragmentDelayer extends Fragment {

    private static final String KEY_NAME = "delayer-fragment-name";
    private static final String KEY_ARGS = "delayer-fragment-args";
    private static final String KEY_CONTAINER_ID = "delayer-container-id";

    private Fragment mFragment;
    private FrameLayout mContainer;
    private int mContainerId = View.NO_ID;

    public static FragmentDelayer newInstance(String fragmentName, Bundle args) {
        FragmentDelayer delayer = new FragmentDelayer();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_NAME, fragmentName);
        bundle.putBundle(KEY_ARGS, args);
        delayer.setArguments(bundle);
        return delayer;
    }

    /** The real fragment, or null while its page has not been shown. */
    public Fragment getFragment() {
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = new FrameLayout(inflater.getContext());
        if (mContainerId == View.NO_ID && savedInstanceState != null) {
            mContainerId = savedInstanceState.getInt(KEY_CONTAINER_ID, View.NO_ID);
        }
        if (mContainerId == View.NO_ID) {
            mContainerId = View.generateViewId();
        }
        mContainer.setId(mContainerId);
        return mContainer;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, mContainerId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            createFragment();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mContainer != null) {
            createFragment();
        }
    }

    private void createFragment() {
        if (mFragment != null) {
            return;
        }
        mFragment = getChildFragmentManager().findFragmentById(mContainer.getId());
        if (mFragment == null) {
            mFragment = Fragment.instantiate(getActivity(), getArguments().getString(KEY_NAME), getArguments().getBundle(KEY_ARGS));
            getChildFragmentManager().beginTransaction().add(mContainer.getId(), mFragment).commitAllowingStateLoss();
        }
    }
}

/*
 * Shows a fixed screen built from the not-in-service community layout. Before inflating, it hides
 * the host activity's support action bar if that activity has one. It keeps no state and reads no
 * arguments.
 */
package com.taltevo.android.community.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;

public class CommunityNotInServiceFragment extends BaseFragment {

    public CommunityNotInServiceFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is cast to AppCompatActivity, so any other activity type throws
        // ClassCastException here; a null action bar is simply left alone.
        if (((AppCompatActivity)getActivity()).getSupportActionBar() == null) {

        }else {
            ((AppCompatActivity)getActivity()).getSupportActionBar().hide();
        }
        View mShowView = inflater.inflate(R.layout.fragment_community_not_in_service, container, false);
        return mShowView;
    }

}

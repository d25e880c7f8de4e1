/*
 * Inflates the static layout fragment_eca_in_review, shown while an enterprise certification
 * application awaits review; it has no state, network calls or menu.
 */
package com.taltevo.android.enterprise.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;

/**
 * 企业认证-申请-审核中
 */
public class EnterpriseCertificateApplicationInReviewFragment extends BaseFragment {

    public EnterpriseCertificateApplicationInReviewFragment() {

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(R.string.enterprise_enter);
        // Passing false for attachToRoot lets the fragment manager add the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_eca_in_review, container, false);
    }
}

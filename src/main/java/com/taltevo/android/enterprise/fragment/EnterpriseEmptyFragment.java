/*
 * Shows a placeholder screen for a user with no enterprise, with an optional hint text and a link
 * to the certification application. The hint comes from the fragment arguments under KEY_HINT, and
 * tapping the link opens the application and closes the current activity.
 */
package com.taltevo.android.enterprise.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.enterprise.EnterpriseCertificateApplicationActivity;
import com.taltevo.android.tools.Utils;

public class EnterpriseEmptyFragment extends BaseFragment implements View.OnClickListener {

    public static final String KEY_HINT = "key_hint";

    public EnterpriseEmptyFragment() {
    }

    public EnterpriseEmptyFragment newInstance(Bundle args){
        EnterpriseEmptyFragment fragment = new EnterpriseEmptyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enterprise_empty, container, false);
        view.findViewById(R.id.tv_certification).setOnClickListener(this);

        TextView tvHint = (TextView)view.findViewById(R.id.tv_hint);
        // The fragment needs arguments to be set. The hint replaces the layout text only when it
        // is non-empty; otherwise the layout's own text stays.
        String hint = getArguments().getString(KEY_HINT);
        if(!Utils.isNullString(hint)){
            tvHint.setText(hint);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_certification:
                EnterpriseCertificateApplicationActivity.actionActivity(getActivity());
                // The current activity is closed so that it does not stay behind the application
                // screen.
                getActivity().finish();
                break;
        }
    }
}

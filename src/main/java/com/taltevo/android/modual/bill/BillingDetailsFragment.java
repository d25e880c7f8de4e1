/*
 * A fragment that inflates the fragment_billing_details layout and sets the screen title to the
 * bill-detail string. It has no logic beyond that. actionActivity opens it by starting the
 * FragmentLaunch activity with this class's name in the "fragment-name" extra.
 */
package com.taltevo.android.modual.bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;

/**
 * 账单详情fragment
 */

public class BillingDetailsFragment extends BaseFragment {

    public BillingDetailsFragment() {
    }

    /**
     * Only the class name is put in the intent, so the fragment gets no arguments. The context
     * must be able to start an activity.
     */
    public static void actionActivity(Context context){
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", BillingDetailsFragment.class.getName());
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_billing_details,container,false);
        setTitle(R.string.title_bill_detail);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


}

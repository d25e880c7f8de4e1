/*
 * Shows a screen explaining why an address is needed, with an add-address entry that forwards the
 * tap to the host activity.
 */
package com.taltevo.android.modual.address.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.modual.address.AddressInfoActivity;

public class WhyNeedAddressExplainFragment extends BaseFragment {

    public WhyNeedAddressExplainFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_why_need_address_explain,container,false);
        view.findViewById(R.id.layout_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only acts when the host is AddressInfoActivity, and under any other host
                // it is ignored.
                if(getActivity() instanceof  AddressInfoActivity){
                    ((AddressInfoActivity) getActivity()).addAddress();
                }

            }
        });
        return view;
    }

}

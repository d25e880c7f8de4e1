/*
 * Gives the settlement forms a common shape: subclasses bind their views, validate their input and
 * build the command. commit sends the command through the hosting SettleApplyActivity, but only
 * when validation passes and the host is that activity.
 */
package com.taltevo.android.vendor.modual.settle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.rest.techpark.expansion.EnterpriseApplyEntryCommand;

public abstract class SettleApplyBaseFragment extends BaseFragment{

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views are bound before the superclass handling runs.
        initViews();
        super.onViewCreated(view, savedInstanceState);
    }

    public void commit(){
        if (checkValid()) {
            if (getActivity() instanceof SettleApplyActivity) {
                ((SettleApplyActivity) getActivity()).request(packageCmd());
            }
        }
    }

    protected abstract void initViews();

    protected abstract boolean checkValid();

    /** Whether the text parses as the number that packageCmd sends. */
    protected static boolean isNumber(CharSequence text) {
        try {
            Double.valueOf(text.toString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    protected abstract EnterpriseApplyEntryCommand packageCmd();

}

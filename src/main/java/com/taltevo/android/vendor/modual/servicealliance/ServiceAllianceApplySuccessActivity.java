/*
 * Confirmation screen whose single done button finishes the activity, which returns the user to
 * the screen below it in the back stack. It takes no extras and holds no state.
 */
package com.taltevo.android.vendor.modual.servicealliance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * Tells the user that a service request was sent; its button closes the screen.
 */
public class ServiceAllianceApplySuccessActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, ServiceAllianceApplySuccessActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_alliance_apply_success);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes only this screen and returns no result to the caller.
                finish();
            }
        });
    }
}

package com.taltevo.android.vendor.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StationFragmentClosure2 extends BroadcastReceiver{
    final StationFragment fragment;

    StationFragmentClosure2(StationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int requestCode = intent.getIntExtra("key_request_code", 0);
        int resultCode = intent.getIntExtra("key_result_code", 0);
        Intent data = intent.getParcelableExtra("key_intent");

        if(StationFragment.access$100(fragment)){
            return;
        }
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}

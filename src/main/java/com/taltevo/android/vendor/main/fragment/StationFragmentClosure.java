package com.taltevo.android.vendor.main.fragment;

import android.os.Handler;
import android.os.Message;

class StationFragmentClosure extends Handler{
    final StationFragment fragment;

    StationFragmentClosure(StationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                if(!fragment.isAdded()){
                    return;
                }
                StationFragment.access$000(fragment);
                break;
        }
    }
}

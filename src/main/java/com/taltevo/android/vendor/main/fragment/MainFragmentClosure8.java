package com.taltevo.android.vendor.main.fragment;

import android.os.Handler;
import android.os.Message;

class MainFragmentClosure8 extends Handler {
    final MainFragment fragment;

    MainFragmentClosure8(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            if (!fragment.isAdded())
                return;

            if (MainFragment.access$1400(fragment) == null)
                return;

            MainFragment.access$1400(fragment).update();

            MainFragment.access$1300(fragment).removeMessages(2);
            MainFragment.access$1300(fragment).sendEmptyMessageDelayed(2, 200);
        } else if (msg.what == 2) {
            MainFragment.access$1500(fragment);
        }
    }
}

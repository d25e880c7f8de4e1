/*
 * Refreshes a PropertyBillFragment when a broadcast arrives, asking it to resend its bill request
 * and then its album request, in that order.
 */
package com.taltevo.android.modual.bill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PropertyBillFragmentReceiver extends BroadcastReceiver {
    final PropertyBillFragment fragment;

    PropertyBillFragmentReceiver(PropertyBillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.sendUpdateBillRequest();
        fragment.sendUpdateAlbumRequest();
    }
}

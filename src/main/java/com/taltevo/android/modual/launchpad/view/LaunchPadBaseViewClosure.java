package com.taltevo.android.modual.launchpad.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.developer.ELog;
import com.taltevo.rest.common.MoreActionData;

import java.io.Serializable;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class LaunchPadBaseViewClosure extends BroadcastReceiver {

    private static transient boolean[] $jacocoData;
    final LaunchPadBaseView launchPadBaseView;

    LaunchPadBaseViewClosure(LaunchPadBaseView launchPadBaseView) {
        boolean[] probes = LaunchPadBaseViewClosure.$jacocoInit();
        this.launchPadBaseView = launchPadBaseView;
        probes[0] = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean[] probes = LaunchPadBaseViewClosure.$jacocoInit();
        if (intent == null) {
            probes[1] = true;
        } else if (!intent.getAction().equals("com.taltevo.android.officeasy.localaction.update_launchpad_items")) {
            probes[2] = true;
        } else {
            probes[3] = true;
            Bundle bundle = intent.getExtras();
            probes[4] = true;
            Serializable serializable;
            if (bundle == null) {
                probes[5] = true;
                serializable = null;
            } else {
                serializable = bundle.getSerializable("broadcast_action_data");
                probes[6] = true;
            }
            if (serializable == null) {
                probes[7] = true;
                this.launchPadBaseView.updateData();
                probes[8] = true;
            } else {
                MoreActionData moreActionData = (MoreActionData) serializable;
                probes[9] = true;
                String itemLocation = moreActionData.getItemLocation();
                probes[10] = true;
                String itemGroup = moreActionData.getItemGroup();
                probes[11] = true;
                String targetGroup = this.launchPadBaseView.parseTargetGroup(this.launchPadBaseView.mLayoutGroup);
                probes[12] = true;
                ELog.d(LaunchPadBaseView.access$000(), "update launchPadBaseView by actionData -> " + moreActionData);
                probes[13] = true;
                // Only refresh when the broadcast targets this view's location and group
                if (itemLocation == null) {
                    probes[14] = true;
                } else if (!itemLocation.equals(this.launchPadBaseView.mItemLocation)) {
                    probes[15] = true;
                } else if (itemGroup == null) {
                    probes[16] = true;
                } else if (targetGroup == null) {
                    probes[17] = true;
                } else if (!itemGroup.equals(targetGroup)) {
                    probes[18] = true;
                } else {
                    probes[19] = true;
                    this.launchPadBaseView.updateData();
                    probes[20] = true;
                }
            }
        }
        probes[21] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = LaunchPadBaseViewClosure.$jacocoData;
        if (probes != null) return probes;
        boolean[] newProbes = Offline.getProbes(-6409942714503275474L, "com/taltevo/android/modual/launchpad/view/LaunchPadBaseView$1", 22);
        $jacocoData = newProbes;
        return newProbes;
    }
}

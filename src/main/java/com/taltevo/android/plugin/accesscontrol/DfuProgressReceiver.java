/*
 * Relays Nordic DFU service broadcasts to UpgradeActivity.showToast. Progress events pass the
 * percentage and the part counters with the last flag set to false. Error events pass the error
 * code with zero counters and the flag set to true.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DfuProgressReceiver extends BroadcastReceiver {
    final UpgradeActivity upgradeActivity;

    DfuProgressReceiver(UpgradeActivity upgradeActivity) {
        this.upgradeActivity = upgradeActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS".equals(action)) {
            int progress = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
            // The part counters default to 1 of 1, so an update sent without these extras is
            // reported as part 1 of 1.
            int currentPart = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT", 1);
            int totalParts = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL", 1);
            upgradeActivity.showToast(progress, currentPart, totalParts, false);
        } else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR".equals(action)) {
            int error = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
            upgradeActivity.showToast(error, 0, 0, true);
        }
    }
}

package com.taltevo.android.plugin.bt.upgrade;

import android.app.IntentService;

/**
 * The base of the lock's firmware-update (DFU) service, whose broadcasts and extras the door screens
 * read. Only the names are here: the DFU transfer itself is not written (a service extending this one
 * would carry it), so an upgrade started by IntelligenceAccessFragment.upgrade or UpgradeActivity
 * reaches no service.
 */
public abstract class DfuBaseService extends IntentService {

    public static final String BROADCAST_PROGRESS = "no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS";
    public static final String BROADCAST_ERROR = "no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR";
    public static final String EXTRA_DATA = "no.nordicsemi.android.dfu.extra.EXTRA_DATA";
    public static final String EXTRA_PROGRESS = "no.nordicsemi.android.dfu.extra.EXTRA_PROGRESS";
    public static final String EXTRA_PART_CURRENT = "no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT";

    public DfuBaseService(String name) {
        super(name);
    }
}

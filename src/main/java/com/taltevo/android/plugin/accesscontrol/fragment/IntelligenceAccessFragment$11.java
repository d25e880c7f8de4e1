/*
 * Reacts to BLE scan state changes for the enclosing fragment. State 1 marks scanning as active.
 * State 2 stops the list refresh and marks scanning inactive, then copies cached key details onto
 * each scanned LockDevice whose address matches a cached key. It then merges the scanned list into
 * access$2000, calls access$2100, and starts a message query for the device taken from the head of
 * access$2000; other states are ignored.
 */
package com.taltevo.android.plugin.accesscontrol.fragment;

import com.taltevo.android.plugin.accesscontrol.model.KeyItem;
import com.taltevo.android.plugin.accesscontrol.model.LockDevice;
import com.taltevo.android.plugin.accesscontrol.model.UserKey;
import com.taltevo.android.plugin.accesscontrol.utils.CacheDoorKey;
import com.taltevo.android.plugin.accesscontrol.utils.DataUtil;
import com.taltevo.android.plugin.bt.helper.BleHelper;

class IntelligenceAccessFragment$11 implements BleHelper.BleScanListener {

    final /* synthetic */ IntelligenceAccessFragment this$0;

    IntelligenceAccessFragment$11(IntelligenceAccessFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public void bleScanStateResult(int result) {
        // Result 1 sets the fragment's scanning flag and result 2 clears it; any other value
        // changes nothing.
        if (result == 1) {
            IntelligenceAccessFragment.access$1102(this.this$0, true);
        } else if (result == 2) {
            IntelligenceAccessFragment.access$800(this.this$0).stopRefresh();
            IntelligenceAccessFragment.access$1102(this.this$0, false);
            // The cached key is loaded even when the context is null, but matching runs only with
            // a context and a non-empty key list.
            UserKey userKey = CacheDoorKey.loadCacheDoorkey(this.this$0.getContext());
            if (this.this$0.getContext() != null) {
                if (userKey != null && userKey.getKeyItems() != null && userKey.getKeyItems().size() != 0) {
                    int i = 0;
                    // Every cached key is compared with every scanned device, matching MACs
                    // case-insensitively and skipping null addresses; a key whose getKey is null
                    // is not applied, and if two keys match one device the later key's values
                    // remain.
                    while (i < userKey.getKeyItems().size()) {
                        int j = 0;
                        while (j < IntelligenceAccessFragment.access$1000(this.this$0).size()) {
                            if (((KeyItem) userKey.getKeyItems().get(i)).getMacAddress() != null && ((LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(j)).getDeviceAddress() != null && ((KeyItem) userKey.getKeyItems().get(i)).getMacAddress().equalsIgnoreCase(((LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(j)).getDeviceAddress())) {
                                if (((KeyItem) userKey.getKeyItems().get(i)).getKey() != null) {
                                    ((LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(j)).setDoorId(((KeyItem) userKey.getKeyItems().get(i)).getDoorId());
                                    ((LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(j)).setAuthId(((KeyItem) userKey.getKeyItems().get(i)).getAuthId());
                                    ((LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(j)).setKeyId(((KeyItem) userKey.getKeyItems().get(i)).getKeyId());
                                    ((LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(j)).setKeyType(((KeyItem) userKey.getKeyItems().get(i)).getKeyType());
                                    // Device type 6 is left as is; otherwise key type 2 sets
                                    // device type 3 and any other key type sets 2.
                                    if (((LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(j)).getDeviceType() != (byte) 6) {
                                        if (((KeyItem) userKey.getKeyItems().get(i)).getKeyType() == 2) {
                                            ((LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(j)).setDeviceType((byte) 3);
                                        } else {
                                            ((LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(j)).setDeviceType((byte) 2);
                                        }
                                    }
                                    ((LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(j)).setStartTimeMills(((KeyItem) userKey.getKeyItems().get(i)).getStartTimeMills());
                                    ((LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(j)).setEndTimeMills(((KeyItem) userKey.getKeyItems().get(i)).getEndTimeMills());
                                }
                            }
                            j++;
                        }
                        i++;
                    }
                }
            }
            // Runs whether or not any key matched, so every scan that ends with state 2 still
            // merges the list and queries one device.
            DataUtil.mergeList(IntelligenceAccessFragment.access$2000(this.this$0), IntelligenceAccessFragment.access$1000(this.this$0));
            IntelligenceAccessFragment.access$2100(this.this$0);
            LockDevice bean = (LockDevice) IntelligenceAccessFragment.access$2000(this.this$0).pollFirst();
            if (bean != null && bean.getDeviceAddress() != null) {
                // Only the device removed by pollFirst is queried, with command byte 0 and no
                // data; a null head or one without an address is dropped and no query is made.
                this.this$0.queryMessages(bean.getDeviceAddress(), (byte) 0, null);
            }
        }
    }
}

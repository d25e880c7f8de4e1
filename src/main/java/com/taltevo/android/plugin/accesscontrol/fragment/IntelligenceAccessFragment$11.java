package com.taltevo.android.plugin.accesscontrol.fragment;

import com.taltevo.android.plugin.accesscontrol.model.KeyItem;
import com.taltevo.android.plugin.accesscontrol.model.LockDevice;
import com.taltevo.android.plugin.accesscontrol.model.UserKey;
import com.taltevo.android.plugin.accesscontrol.utils.CacheDoorKey;
import com.taltevo.android.plugin.accesscontrol.utils.DataUtil;
import com.taltevo.android.plugin.bt.helper.BleHelper;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class IntelligenceAccessFragment$11 implements BleHelper.BleScanListener {
    private static transient boolean[] probeData;

    final /* synthetic */ IntelligenceAccessFragment this$0;

    IntelligenceAccessFragment$11(IntelligenceAccessFragment fragment) {
        boolean[] probes = $jacocoInit();
        this.this$0 = fragment;
        probes[0] = true;
    }

    @Override
    public void bleScanStateResult(int result) {
        boolean[] probes = $jacocoInit();
        if (result == 1) {
            probes[1] = true;
            IntelligenceAccessFragment.access$1102(this.this$0, true);
            probes[2] = true;
        } else if (result != 2) {
            probes[3] = true;
        } else {
            probes[4] = true;
            IntelligenceAccessFragment.access$800(this.this$0).stopRefresh();
            probes[5] = true;
            IntelligenceAccessFragment.access$1102(this.this$0, false);
            probes[6] = true;
            UserKey userKey = CacheDoorKey.loadCacheDoorkey(this.this$0.getContext());
            probes[7] = true;
            if (this.this$0.getContext() == null) {
                probes[8] = true;
            } else {
                probes[9] = true;
                if (userKey == null) {
                    probes[10] = true;
                } else if (userKey.getKeyItems() == null) {
                    probes[11] = true;
                } else if (userKey.getKeyItems().size() != 0) {
                    probes[13] = true;
                    probes[14] = true;
                    int i = 0;
                    while (i < userKey.getKeyItems().size()) {
                        probes[16] = true;
                        probes[17] = true;
                        int j = 0;
                        while (j < IntelligenceAccessFragment.access$1000(this.this$0).size()) {
                            probes[18] = true;
                            if (((KeyItem) userKey.getKeyItems().get(i)).getMacAddress() == null) {
                                probes[19] = true;
                            } else if (((LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(j)).getDeviceAddress() == null) {
                                probes[20] = true;
                            } else if (!((KeyItem) userKey.getKeyItems().get(i)).getMacAddress().equalsIgnoreCase(((LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(j)).getDeviceAddress())) {
                                probes[21] = true;
                            } else {
                                probes[22] = true;
                                if (((KeyItem) userKey.getKeyItems().get(i)).getKey() == null) {
                                    probes[23] = true;
                                } else {
                                    probes[24] = true;
                                    ((LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(j)).setDoorId(((KeyItem) userKey.getKeyItems().get(i)).getDoorId());
                                    probes[25] = true;
                                    ((LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(j)).setAuthId(((KeyItem) userKey.getKeyItems().get(i)).getAuthId());
                                    probes[26] = true;
                                    ((LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(j)).setKeyId(((KeyItem) userKey.getKeyItems().get(i)).getKeyId());
                                    probes[27] = true;
                                    ((LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(j)).setKeyType(((KeyItem) userKey.getKeyItems().get(i)).getKeyType());
                                    probes[28] = true;
                                    if (((LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(j)).getDeviceType() == (byte) 6) {
                                        probes[29] = true;
                                    } else {
                                        probes[30] = true;
                                        if (((KeyItem) userKey.getKeyItems().get(i)).getKeyType() == 2) {
                                            probes[31] = true;
                                            ((LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(j)).setDeviceType((byte) 3);
                                            probes[32] = true;
                                        } else {
                                            ((LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(j)).setDeviceType((byte) 2);
                                            probes[33] = true;
                                        }
                                    }
                                    ((LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(j)).setStartTimeMills(((KeyItem) userKey.getKeyItems().get(i)).getStartTimeMills());
                                    probes[34] = true;
                                    ((LockDevice) IntelligenceAccessFragment.access$1000(this.this$0).get(j)).setEndTimeMills(((KeyItem) userKey.getKeyItems().get(i)).getEndTimeMills());
                                    probes[35] = true;
                                }
                            }
                            j++;
                            probes[36] = true;
                        }
                        i++;
                        probes[37] = true;
                    }
                    probes[15] = true;
                } else {
                    probes[12] = true;
                }
            }
            DataUtil.mergeList(IntelligenceAccessFragment.access$2000(this.this$0), IntelligenceAccessFragment.access$1000(this.this$0));
            probes[38] = true;
            IntelligenceAccessFragment.access$2100(this.this$0);
            probes[39] = true;
            LockDevice bean = (LockDevice) IntelligenceAccessFragment.access$2000(this.this$0).pollFirst();
            probes[40] = true;
            if (bean == null) {
                probes[41] = true;
            } else if (bean.getDeviceAddress() == null) {
                probes[42] = true;
            } else {
                probes[43] = true;
                this.this$0.queryMessages(bean.getDeviceAddress(), (byte) 0, null);
                probes[44] = true;
            }
        }
        probes[45] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] probes = probeData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(-3801523723795752041L, "com/taltevo/android/plugin/accesscontrol/fragment/IntelligenceAccessFragment$11", 46);
        probeData = probes;
        return probes;
    }
}

package com.taltevo.android.modual.launchpad.view;

import com.taltevo.android.cache.LaunchPadItemsCache;
import com.taltevo.android.modual.launchpad.LaunchPadLayoutUtils;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;

import java.util.Iterator;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class NavigatorClosure2 extends WeakAsyncTask<Object, Object, Object, Object> {

    private static transient boolean[] $jacocoData;
    final Navigator navigator;
    final LaunchPadItemDTO deletingDTO;

    NavigatorClosure2(Navigator navigator, Object object, LaunchPadItemDTO deletingDTO) {
        super(object);
        boolean[] probes = NavigatorClosure2.$jacocoInit();
        this.navigator = navigator;
        this.deletingDTO = deletingDTO;
        probes[0] = true;
    }

    @Override
    protected Object doInBackground(Object object, Object ... objectArray) {
        boolean[] probes = NavigatorClosure2.$jacocoInit();
        Iterator iterator = Navigator.access$500(this.navigator).iterator();
        probes[1] = true;
        while (iterator.hasNext()) {
            LaunchPadItemDTO launchPadItemDTO = (LaunchPadItemDTO)iterator.next();
            probes[2] = true;
            if (launchPadItemDTO == null) {
                probes[3] = true;
            } else if (launchPadItemDTO.getId() == null) {
                probes[4] = true;
            } else {
                if (launchPadItemDTO.getId().longValue() == this.deletingDTO.getId().longValue()) {
                    probes[6] = true;
                    Navigator.access$500(this.navigator).remove(launchPadItemDTO);
                    probes[7] = true;
                    LaunchPadItemsCache.update(this.navigator.mContext, SceneHelper.getToken(), this.navigator.mItemLocation, LaunchPadLayoutUtils.getInstanceConfigString(this.navigator.mLayoutGroup), Navigator.access$500(this.navigator));
                    probes[8] = true;
                    return null;
                }
                probes[5] = true;
            }
            probes[9] = true;
        }
        probes[10] = true;
        return null;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = NavigatorClosure2.$jacocoData;
        if (probes != null) return probes;
        boolean[] newProbes = Offline.getProbes(-5109420401502829480L, "com/taltevo/android/modual/launchpad/view/Navigator$2", 11);
        $jacocoData = newProbes;
        return newProbes;
    }
}

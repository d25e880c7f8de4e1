package com.taltevo.android.rest.techpark.yellowpage;

import android.content.Context;

import com.taltevo.android.cache.YellowPageCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.yellowPage.GetYellowPageListCommand;
import com.taltevo.rest.yellowPage.GetYellowPageListRestResponse;
import com.taltevo.rest.yellowPage.YellowPageDTO;
import com.taltevo.rest.yellowPage.YellowPageListResponse;

import java.util.List;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

/**
 * 描述：获取黄页列表的请求
 */
public class GetYellowPageListRequest extends RestRequestBase {
    private static transient boolean[] $jacocoData;
    private boolean isEmpty;

    public GetYellowPageListRequest(Context context, GetYellowPageListCommand command) {
        super(context, command);
        boolean[] probes = GetYellowPageListRequest.$jacocoInit();
        this.isEmpty = false;
        probes[0] = true;
        this.setApi("/yellowPage/getYellowPageList");
        probes[1] = true;
        this.setResponseClazz(GetYellowPageListRestResponse.class);
        probes[2] = true;
    }

    @Override
    protected void onBackgroundResult() {
        boolean[] probes = GetYellowPageListRequest.$jacocoInit();
        super.onBackgroundResult();
        probes[3] = true;
        YellowPageListResponse yellowPageListResponse = ((GetYellowPageListRestResponse)this.getRestResponse()).getResponse();
        if (yellowPageListResponse == null) {
            this.isEmpty = true;
            probes[4] = true;
            return;
        }
        final List<YellowPageDTO> yellowPages = yellowPageListResponse.getYellowPages();
        probes[5] = true;
        final byte type = ((GetYellowPageListCommand)this.getCommand()).getType();
        probes[6] = true;
        if (yellowPages == null) {
            probes[7] = true;
            this.isEmpty = true;
            probes[10] = true;
        } else if (yellowPages.size() != 0) {
            probes[8] = true;
        } else {
            probes[9] = true;
            this.isEmpty = true;
            probes[10] = true;
        }
        // Store the result in the cache: a full refresh on the first page, an incremental one otherwise
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(this.getContext()){
            private transient boolean[] $jacocoData;

            @Override
            protected Object doInBackground(Object target, Object ... params) {
                boolean[] probes = $jacocoInit();
                if (((GetYellowPageListCommand)GetYellowPageListRequest.this.getCommand()).getPageAnchor() == null) {
                    probes[1] = true;
                    YellowPageCache.updateAll(GetYellowPageListRequest.this.getContext(), type, yellowPages);
                    probes[2] = true;
                } else {
                    YellowPageCache.incrementUpdate(GetYellowPageListRequest.this.getContext(), type, yellowPages);
                    probes[3] = true;
                }
                probes[4] = true;
                return null;
            }

            private boolean[] $jacocoInit() {
                boolean[] probes;
                boolean[] cached = $jacocoData;
                if (cached != null) {
                    return cached;
                }
                cached = probes = Offline.getProbes(5581811438802203597L, "com/taltevo/android/rest/techpark/yellowpage/GetYellowPageListRequest$1", 5);
                $jacocoData = probes;
                return cached;
            }
        });
        probes[11] = true;
    }

    public boolean isEmpty() {
        boolean[] probes = GetYellowPageListRequest.$jacocoInit();
        boolean empty = this.isEmpty;
        probes[12] = true;
        return empty;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes;
        boolean[] cached = $jacocoData;
        if (cached != null) {
            return cached;
        }
        cached = probes = Offline.getProbes(2393020477809537012L, "com/taltevo/android/rest/techpark/yellowpage/GetYellowPageListRequest", 13);
        $jacocoData = probes;
        return cached;
    }
}

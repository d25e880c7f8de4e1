/*
 * Fetches child regions from /region/listChildren with a GET and, once the base request has
 * handled the reply, stores the returned list sorted by pinyin name, so getRegionDTOs hands
 * callers an ordered list.
 */
package com.taltevo.android.rest.region;

import android.content.Context;

import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.region.ListChildrenRestResponse;
import com.taltevo.rest.region.ListRegionCommand;
import com.taltevo.rest.region.RegionDTO;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListChildRequest extends RestRequestBase {

    private List<RegionDTO> regionDTOs;
    /**
     * Orders null entries first, then entries whose pinyin name Utils.isNullString flags, then the
     * rest by case-sensitive String.compareTo; for example "beijing" sorts before "shanghai", and
     * "Zhuhai" before "anshan" because uppercase letters have lower code values.
     */
    private Comparator<RegionDTO> mComparator = new Comparator<RegionDTO>() {
        @Override
        public int compare(RegionDTO lhs, RegionDTO rhs) {
            if (lhs == null) {
                return rhs == null ? 0 : -1;
            }

            if (rhs == null) {
                return 1;
            }

            if (Utils.isNullString(lhs.getPinyinName())) {
                return Utils.isNullString(rhs.getPinyinName()) ? 0 : -1;
            }

            if (Utils.isNullString(rhs.getPinyinName())) {
                return 1;
            }

            return lhs.getPinyinName().compareTo(rhs.getPinyinName());
        }
    };

    public ListChildRequest(Context context, ListRegionCommand cmd) {
        super(context, cmd);
        setApi("/region/listChildren");
        setResponseClazz(ListChildrenRestResponse.class);
        setMethod(Method.GET);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        regionDTOs = ((ListChildrenRestResponse)getRestResponse()).getResponse();
        // A missing list stays null instead of being sorted, and Collections.sort is stable, so
        // regions with equal keys keep the server's order.
        if (regionDTOs != null) {
            Collections.sort(regionDTOs, mComparator);
        }
    }

    public List<RegionDTO> getRegionDTOs() {
        return regionDTOs;
    }
}

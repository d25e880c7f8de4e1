/*
 * Wraps a RecommendUserInfo for the local recommendation cache, keeping its id, a type tag and a
 * Gson JSON copy beside the object. It also turns cached items into IgnoreRecommandItem entries
 * for the ignore request. Null or empty input gives null, not an empty list.
 */
package com.taltevo.android.modual.recommend;

import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.recommend.IgnoreRecommandItem;
import com.taltevo.rest.recommend.RecommendUserInfo;

import java.util.ArrayList;
import java.util.List;

public class RecommendItem {

    public long id;
    public int type;
    /**
     * JSON form of userInfo, produced by GsonHelper when wrapping.
     */
    public String jsonString;
    public RecommendUserInfo userInfo;

    public static RecommendItem wrap(RecommendUserInfo u) {
        RecommendItem i = null;

        if (u == null) {
            return null;
        }

        i = new RecommendItem();
        i.type = RecommendType.USERS;
        i.id = u.getId();
        i.jsonString = GsonHelper.toJson(u);
        i.userInfo = u;
        return i;
    }

    public static List<RecommendItem> wrap(List<RecommendUserInfo> list) {
        List<RecommendItem> items = null;

        if (list == null || list.size() == 0) {
            return null;
        }

        items = new ArrayList<>();
        for (RecommendUserInfo u : list) {
            // A null element wraps to null, so the result can hold null entries.
            items.add(RecommendItem.wrap(u));
        }

        return items;
    }

    //包装忽略的项目
    public static List<IgnoreRecommandItem> wrapIgnores(List<RecommendItem> items, int type) {
        List<IgnoreRecommandItem> list = null;

        if (items == null || items.size() == 0) {
            return null;
        }

        list = new ArrayList<>();
        switch (type) {
            case RecommendType.USERS:
                for (RecommendItem i: items) {
                    //包装用户
                    IgnoreRecommandItem ir = new IgnoreRecommandItem();
                    // userInfo must be set on every item, since its id and source type are read
                    // from it directly.
                    RecommendUserInfo u = i.userInfo;
                    ir.setSourceId(u.getId());
                    ir.setSourceType(u.getUserSourceType());
                    // The suggest type is filled from the same source type value.
                    ir.setSuggestType(u.getUserSourceType());
                    list.add(ir);
                }
                return list;
            // Only the users type is handled; any other type returns null.
            default:
                return null;
        }
    }
}

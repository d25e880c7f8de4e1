/*
 * Builds the two display strings for a recommended user. The header is the nickname plus the floor
 * relation, and the content line is chosen by source type. A null user gives empty strings.
 */
package com.taltevo.android.modual.recommend;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.recommend.RecommendUserInfo;

public class RecommendInfo {

    public static String packHeader(RecommendUserInfo u) {
        if (u == null) {
            return "";
        }

        if (Utils.isNullString(u.getFloorRelation())) {
            return u.getNickName();
        }

        return u.getNickName() + u.getFloorRelation();
    }

    public static String packContent(RecommendUserInfo u) {
        if (u == null) {
            return "";
        }

        // Only source type 1 also puts the user name in the text; any other value uses the
        // neighbors text, which gets only the community.
        if (u.getUserSourceType() == 1) {
            //通讯录
            return TaltevoApp.getContext().getString(R.string.recommends_user_contacts, u.getUserName(), u.getCommunityName());
        }

        //邻居
        return TaltevoApp.getContext().getString(R.string.recommends_user_neighbors, u.getCommunityName());
    }
}

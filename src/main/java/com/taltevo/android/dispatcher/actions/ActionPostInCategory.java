/*
 * Opens the list of posts in a category. actionData is parsed into tag, forum, category and
 * display-name fields, which are passed to PostShotsInCategoryFragment's launcher along with the
 * community visibility code and the current community id.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.fragment.PostShotsInCategoryFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.PostByCategoryActionData;
import com.taltevo.rest.visibility.VisibleRegionType;

public class ActionPostInCategory extends ActionBase {
    public ActionPostInCategory(Activity context, byte actionType, String actionName, String actionData, boolean needVerify) {
        super(context, actionType, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        PostByCategoryActionData postByCategoryActionData = GsonHelper.fromJson(actionData, PostByCategoryActionData.class);
        // A failed parse ends the action here. Otherwise the region type and community id come
        // from VisibleRegionType.COMMUNITY and EntityHelper, not from actionData, and actionName
        // is passed through unchanged as the launcher's second argument.
        if (postByCategoryActionData == null) return;
        //TODO : 是否需要登录登录验证？
        PostShotsInCategoryFragment.actionActivity(context, actionName, postByCategoryActionData.getEntityTag(), postByCategoryActionData.getForumId()
                , VisibleRegionType.COMMUNITY.getCode(), EntityHelper.getCurrentCommunityId(), postByCategoryActionData.getContentCategory(), postByCategoryActionData.getActionCategory()
                , postByCategoryActionData.getDisplayName());
    }
}

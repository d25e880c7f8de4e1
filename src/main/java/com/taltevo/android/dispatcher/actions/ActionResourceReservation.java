/*
 * Sends a reservation action to one of two resource pages. actionData is parsed into
 * RentalActionData, and its page type picks the default or the custom page; each page receives
 * actionName and the parsed data.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.resourcereservation.activity.ResourceCustomPageActivity;
import com.taltevo.android.vendor.modual.resourcereservation.activity.ResourceDefaultPageActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.RentalActionData;

/**
 * 场所预定入口
 */
public class ActionResourceReservation extends ActionBase {

    public ActionResourceReservation(Activity context, byte actionType, String actionName, String actionData, boolean needVerify) {
        super(context, actionType, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        if (Utils.isNullString(actionData))
            return;

        RentalActionData data = GsonHelper.fromJson(actionData, RentalActionData.class);
        // The page type is a nullable object, so it is checked here before the comparisons below
        // unbox it. A missing pageType returns here instead of throwing. Type 0 opens the default
        // page, 1 opens the custom page, and any other value, such as 2, opens nothing.
        if(data == null || data.getPageType() == null)
            return;

        //转向不同的界面
        if (data.getPageType() == 0){
            ResourceDefaultPageActivity.actionActivity(context,actionName,data);
        }else if (data.getPageType() == 1){
            ResourceCustomPageActivity .actionActivity(context,actionName,data);
        }
    }

}

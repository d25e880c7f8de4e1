/*
 * Reads an optional rental type from the action's JSON payload and opens the enterprise-settlement
 * screen with it. When the payload gives no type, it uses the enterprise-settle type instead.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.vendor.modual.enterprisesettled.EnterprisesettledActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

/**
 * 入驻
 */

public class ActionEnterpriseSettle extends ActionBase {

    public static final String KEY_SETTLE_ACTION_TYPE="key_settle_action_type";

    public static final String TYPE_ENTERPRISE_SETTLE="1";

    public static final String TYPE_STATION="office_cubicle";

    private  String mType;

    public ActionEnterpriseSettle(Activity context, byte type, String actionName,
                                  String actionData, boolean needVerify) {
        super(context, type, actionName, actionData, needVerify);
    }

    @Override
    void action() {
       RentalType rentalType=GsonHelper.fromJson(actionData,RentalType.class);
       if (rentalType!=null){
           mType=rentalType.rentType;
       }
        // Example: the payload {"rentType":"office_cubicle"} passes "office_cubicle". A payload
        // with no rentType, or one that parses to null, passes "1".
        EnterprisesettledActivity.actionActivity(context,actionName,mType == null ? TYPE_ENTERPRISE_SETTLE : mType);
    }

    /**
     * Gson target for the payload; only its rentType field is read.
     */
    class RentalType{

        String rentType;
    }
}

/*
 * Opens the service alliance listing in one of three layouts. actionData is parsed into the nested
 * ServiceAllianceActionData, and its displayType string picks the grid, tab or list activity; each
 * one is given actionName, type and parentId.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;
import android.text.TextUtils;

import com.taltevo.android.vendor.modual.servicealliance.ServiceAllianceGridActivity;
import com.taltevo.android.vendor.modual.servicealliance.ServiceAllianceListActivity;
import com.taltevo.android.vendor.modual.servicealliance.ServiceAllianceTabActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

/**
 * 服务联盟入口
 */
public class ActionServiceAlliance extends ActionBase {

    public ActionServiceAlliance(Activity context, byte actionType, String actionName, String actionData, boolean needVerify) {
        super(context, actionType, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        if (actionData == null)
            return;

        ServiceAllianceActionData data = GsonHelper.fromJson(actionData, ServiceAllianceActionData.class);
        // A null or empty displayType falls back to the grid layout. A non-empty value other than
        // grid, tab or list matches no case and opens nothing.
        if (!TextUtils.isEmpty(data.displayType)) {
            switch (data.displayType) {
                case "grid":  //九宫格样式
                    ServiceAllianceGridActivity.actionActivity(context, actionName, data.type, data.parentId);
                    break;
                case "tab":   //tab 样式
                    ServiceAllianceTabActivity.actionActivity(context, actionName, data.type, data.parentId);
                    break;
                case "list":  //列表样式
                    ServiceAllianceListActivity.actionActivity(context, actionName, data.type, data.parentId);
                    break;
            }
        } else {
            ServiceAllianceGridActivity.actionActivity(context, actionName, data.type, data.parentId);
        }
    }

    /**
     * Target of the JSON parse. Gson fills fields by matching names, so when a field is absent
     * from actionData, type and parentId stay 0 and displayType stays null.
     */
    class ServiceAllianceActionData {
        long type;
        long parentId;
        String displayType;
    }

}

/*
 * Wraps a ListApprovalRequestBySceneCommand in a request that lists approval applications for a
 * scene. The constructor passes the context and command to the base class, then fixes the endpoint
 * path and the typed response.
 */
package com.taltevo.android.rest.approval;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.approval.ListApprovalRequestBySceneCommand;
import com.taltevo.rest.ui.approval.ApprovalListApprovalRequestBySceneRestResponse;

/**
 * 
 * <ul>
 * <li>listApprovalRequestByScene：审批申请</li>
 * </ul>
 */
public class ListApprovalRequestBySceneRequest extends RestRequestBase {
    
    public ListApprovalRequestBySceneRequest(Context context, ListApprovalRequestBySceneCommand listApprovalRequestBySceneCommand) {
        super(context, listApprovalRequestBySceneCommand);
        
        setApi("/ui/approval/listApprovalRequestByScene");
        setResponseClazz(ApprovalListApprovalRequestBySceneRestResponse.class);
    }
    
}

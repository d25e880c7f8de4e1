/*
 * Wraps a ListApprovalFlowOfRequestBySceneCommand in a request that lists the approval flow of an
 * application for a scene. The constructor sets the endpoint path and the response class once,
 * after the super call that Java requires first.
 */
package com.taltevo.android.rest.approval;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.approval.ListApprovalFlowOfRequestBySceneCommand;
import com.taltevo.rest.ui.approval.ApprovalListApprovalFlowOfRequestBySceneRestResponse;

/**
 * 
 * <ul>
 * <li>listApprovalFlowOfRequestByScene：审批流</li>
 * </ul>
 */
public class ListApprovalFlowOfRequestBySceneRequest extends RestRequestBase {
    
    public ListApprovalFlowOfRequestBySceneRequest(Context context, ListApprovalFlowOfRequestBySceneCommand listApprovalFlowOfRequestBySceneCommand) {
        super(context, listApprovalFlowOfRequestBySceneCommand);
        
        setApi("/ui/approval/listApprovalFlowOfRequestByScene");
        setResponseClazz(ApprovalListApprovalFlowOfRequestBySceneRestResponse.class);
    }
    
}

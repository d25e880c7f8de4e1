/*
 * Wraps a ListApprovalLogAndFlowOfRequestBySceneCommand in a request that fetches both the log and
 * the approval flow of an application in one call, instead of the separate log and flow requests.
 * The constructor fixes the path and response class.
 */
package com.taltevo.android.rest.approval;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.approval.ListApprovalLogAndFlowOfRequestBySceneCommand;
import com.taltevo.rest.ui.approval.ApprovalListApprovalLogAndFlowOfRequestBySceneRestResponse;

/**
 * 
 * <ul>
 * <li>listApprovalLogAndFlowOfRequestByScene：日志跟审批流</li>
 * </ul>
 */
public class ListApprovalLogAndFlowOfRequestBySceneRequest extends RestRequestBase {
    /**
     * Built from the simple class name, so the tag follows a rename of the class.
     */
    private static final String TAG = ListApprovalLogAndFlowOfRequestBySceneRequest.class.getSimpleName();
    
    public ListApprovalLogAndFlowOfRequestBySceneRequest(Context context, ListApprovalLogAndFlowOfRequestBySceneCommand listApprovalLogAndFlowOfRequestBySceneCommand) {
        super(context, listApprovalLogAndFlowOfRequestBySceneCommand);
        
        setApi("/ui/approval/listApprovalLogAndFlowOfRequestByScene");
        setResponseClazz(ApprovalListApprovalLogAndFlowOfRequestBySceneRestResponse.class);
    }
    
}

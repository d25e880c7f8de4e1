/*
 * Wraps a ListApprovalLogOfRequestBySceneCommand in a request that lists only the approval log of
 * an application for a scene, whereas the log-and-flow request returns both. The path and response
 * class are set in the constructor.
 */
package com.taltevo.android.rest.approval;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.approval.ListApprovalLogOfRequestBySceneCommand;
import com.taltevo.rest.ui.approval.ApprovalListApprovalLogOfRequestBySceneRestResponse;

/**
 * 
 * <ul>
 * <li>listApprovalLogOfRequestByScene：审批日志</li>
 * </ul>
 */
public class ListApprovalLogOfRequestBySceneRequest extends RestRequestBase {
    
    public ListApprovalLogOfRequestBySceneRequest(Context context, ListApprovalLogOfRequestBySceneCommand listApprovalLogOfRequestBySceneCommand) {
        super(context, listApprovalLogOfRequestBySceneCommand);
        
        setApi("/ui/approval/listApprovalLogOfRequestByScene");
        setResponseClazz(ApprovalListApprovalLogOfRequestBySceneRestResponse.class);
    }
    
}

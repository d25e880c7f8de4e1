/*
 * Wraps a CancelApprovalRequestBySceneCommand in a request for the approval endpoint that
 * withdraws an application.
 */
package com.taltevo.android.rest.approval;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.approval.CancelApprovalRequestBySceneCommand;

/**
 * 
 *  撤消申请
 * <ul>
 * <li>cancelApprovalRequestByScene：撤消申请</li>
 * </ul>
 */
public class CancelApprovalRequestBySceneRequest extends RestRequestBase {
    
    public CancelApprovalRequestBySceneRequest(Context context, CancelApprovalRequestBySceneCommand cancelApprovalRequestBySceneCommand) {
        super(context, cancelApprovalRequestBySceneCommand);
        
        setApi("/ui/approval/cancelApprovalRequestByScene");
        // Unlike the other approval requests, the reply is typed as the generic StringRestResponse
        // rather than an approval-specific response class.
        setResponseClazz(StringRestResponse.class);
    }
    
}

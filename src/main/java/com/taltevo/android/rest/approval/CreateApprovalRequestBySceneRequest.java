/*
 * Wraps a CreateApprovalRequestBySceneCommand in a request that creates an approval application
 * for a scene, with the endpoint path and response type fixed in the constructor.
 */
package com.taltevo.android.rest.approval;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.approval.CreateApprovalRequestBySceneCommand;
import com.taltevo.rest.ui.approval.ApprovalCreateApprovalRequestBySceneRestResponse;

/**
 * 
 * <ul>
 * <li>createApprovalRequestByScene：创建申请</li>
 * </ul>
 */
public class CreateApprovalRequestBySceneRequest extends RestRequestBase {
    
    /**
     * Context and command go straight to the base class; nothing here checks them for null.
     */
    public CreateApprovalRequestBySceneRequest(Context context, CreateApprovalRequestBySceneCommand createApprovalRequestBySceneCommand) {
        super(context, createApprovalRequestBySceneCommand);
        
        setApi("/ui/approval/createApprovalRequestByScene");
        setResponseClazz(ApprovalCreateApprovalRequestBySceneRestResponse.class);
    }
    
}

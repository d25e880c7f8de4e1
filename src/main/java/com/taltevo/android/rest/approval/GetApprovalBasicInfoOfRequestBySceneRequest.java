/*
 * Wraps a GetApprovalBasicInfoOfRequestBySceneCommand in a request that fetches the basic
 * information of an approval application for a scene. The constructor fixes the endpoint path and
 * the typed response, so a caller only supplies a context and a command.
 */
package com.taltevo.android.rest.approval;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.approval.GetApprovalBasicInfoOfRequestBySceneCommand;
import com.taltevo.rest.ui.approval.ApprovalGetApprovalBasicInfoOfRequestBySceneRestResponse;

/**
 * 
 * <ul>
 * <li>getApprovalBasicInfoOfRequestByScene：申请基本信息</li>
 * </ul>
 */
public class GetApprovalBasicInfoOfRequestBySceneRequest extends RestRequestBase {
    
    public GetApprovalBasicInfoOfRequestBySceneRequest(Context context, GetApprovalBasicInfoOfRequestBySceneCommand getApprovalBasicInfoOfRequestBySceneCommand) {
        super(context, getApprovalBasicInfoOfRequestBySceneCommand);
        
        setApi("/ui/approval/getApprovalBasicInfoOfRequestByScene");
        setResponseClazz(ApprovalGetApprovalBasicInfoOfRequestBySceneRestResponse.class);
    }
    
}

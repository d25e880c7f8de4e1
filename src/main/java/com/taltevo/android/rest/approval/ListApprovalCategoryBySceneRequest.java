/*
 * Wraps a ListApprovalCategoryBySceneCommand in a request that lists approval categories for a
 * scene, with the endpoint path and response class fixed in the constructor.
 */
package com.taltevo.android.rest.approval;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.approval.ListApprovalCategoryBySceneCommand;
import com.taltevo.rest.ui.approval.ApprovalListApprovalCategoryBySceneRestResponse;

/**
 * 
 * <ul>
 * <li>listApprovalCategoryByScene：审批分类</li>
 * </ul>
 */
public class ListApprovalCategoryBySceneRequest extends RestRequestBase {
    
    public ListApprovalCategoryBySceneRequest(Context context, ListApprovalCategoryBySceneCommand listApprovalCategoryBySceneCommand) {
        super(context, listApprovalCategoryBySceneCommand);
        
        // The path shares the /ui/approval/ prefix with the other approval requests.
        setApi("/ui/approval/listApprovalCategoryByScene");
        setResponseClazz(ApprovalListApprovalCategoryBySceneRestResponse.class);
    }
    
}

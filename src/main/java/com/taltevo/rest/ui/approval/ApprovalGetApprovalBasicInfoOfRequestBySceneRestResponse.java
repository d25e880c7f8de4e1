/*
 * Pairs RestResponseBase with one GetApprovalBasicInfoOfRequestBySceneResponse payload, read and
 * written only through the getter and setter below, and null on a freshly constructed instance.
 */
package com.taltevo.rest.ui.approval;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.GetApprovalBasicInfoOfRequestBySceneResponse;

public class ApprovalGetApprovalBasicInfoOfRequestBySceneRestResponse extends RestResponseBase {
	
	private GetApprovalBasicInfoOfRequestBySceneResponse response;
	
	public ApprovalGetApprovalBasicInfoOfRequestBySceneRestResponse() {
		
	}

	public GetApprovalBasicInfoOfRequestBySceneResponse getResponse() {
		return response;
	}

	public void setResponse(GetApprovalBasicInfoOfRequestBySceneResponse response) {
		this.response = response;
	}
	
	
}

/*
 * Holds a ListApprovalLogOfRequestBySceneResponse payload alongside the RestResponseBase members;
 * constructing it sets nothing, so getResponse returns null until a value is assigned.
 */
package com.taltevo.rest.ui.approval;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.ListApprovalLogOfRequestBySceneResponse;

public class ApprovalListApprovalLogOfRequestBySceneRestResponse extends RestResponseBase  {
	
	private ListApprovalLogOfRequestBySceneResponse response;
	
	public ApprovalListApprovalLogOfRequestBySceneRestResponse() {
		
	}

	public ListApprovalLogOfRequestBySceneResponse getResponse() {
		return response;
	}

	public void setResponse(ListApprovalLogOfRequestBySceneResponse response) {
		this.response = response;
	}
	
	
}

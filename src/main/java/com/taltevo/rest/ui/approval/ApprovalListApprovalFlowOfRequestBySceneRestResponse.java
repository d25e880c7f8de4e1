/*
 * Extends RestResponseBase with one ListApprovalFlowOfRequestBySceneResponse field; the empty
 * constructor leaves it null, and setResponse replaces any earlier value without checking for
 * null.
 */
package com.taltevo.rest.ui.approval;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.ListApprovalFlowOfRequestBySceneResponse;

public class ApprovalListApprovalFlowOfRequestBySceneRestResponse extends RestResponseBase {
	
	private ListApprovalFlowOfRequestBySceneResponse response;
	
	public ApprovalListApprovalFlowOfRequestBySceneRestResponse() {
		
	}

	public ListApprovalFlowOfRequestBySceneResponse getResponse() {
		return response;
	}

	public void setResponse(ListApprovalFlowOfRequestBySceneResponse response) {
		this.response = response;
	}
	
	
}

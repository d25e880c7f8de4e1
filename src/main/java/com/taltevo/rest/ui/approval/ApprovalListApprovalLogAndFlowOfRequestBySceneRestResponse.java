/*
 * Attaches a ListApprovalLogAndFlowOfRequestBySceneResponse payload to RestResponseBase; the
 * getter hands back the stored reference as is, which stays null until setResponse has been
 * called.
 */
package com.taltevo.rest.ui.approval;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.ListApprovalLogAndFlowOfRequestBySceneResponse;

public class ApprovalListApprovalLogAndFlowOfRequestBySceneRestResponse extends RestResponseBase {

	private ListApprovalLogAndFlowOfRequestBySceneResponse response;
	
	public ApprovalListApprovalLogAndFlowOfRequestBySceneRestResponse() {
		
	}

	public ListApprovalLogAndFlowOfRequestBySceneResponse getResponse() {
		return response;
	}

	public void setResponse(ListApprovalLogAndFlowOfRequestBySceneResponse response) {
		this.response = response;
	}
	
	
}

/*
 * Wraps one ListApprovalRequestBySceneResponse in a RestResponseBase subclass, exposed through a
 * plain getter and setter pair, with a null payload after construction.
 */
package com.taltevo.rest.ui.approval;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.ListApprovalRequestBySceneResponse;

public class ApprovalListApprovalRequestBySceneRestResponse extends RestResponseBase {
	
	private ListApprovalRequestBySceneResponse response;
	
	public ApprovalListApprovalRequestBySceneRestResponse() {
		
	}

	public ListApprovalRequestBySceneResponse getResponse() {
		return response;
	}

	public void setResponse(ListApprovalRequestBySceneResponse response) {
		this.response = response;
	}

}

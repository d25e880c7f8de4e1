/*
 * Carries the CreateApprovalRequestBySceneResponse result as a single settable field on a
 * RestResponseBase subclass; a fresh instance has a null payload until setResponse is called.
 */
package com.taltevo.rest.ui.approval;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.CreateApprovalRequestBySceneResponse;

public class ApprovalCreateApprovalRequestBySceneRestResponse extends RestResponseBase {

	private CreateApprovalRequestBySceneResponse response;

	public ApprovalCreateApprovalRequestBySceneRestResponse() {
		
	}

	public CreateApprovalRequestBySceneResponse getResponse() {
		return response;
	}

	public void setResponse(CreateApprovalRequestBySceneResponse response) {
		this.response = response;
	}
	
}

/*
 * Wraps a ListApprovalCategoryBySceneResponse in a RestResponseBase subclass and relies on the
 * compiler-supplied no-argument constructor, leaving the payload null until set.
 */
package com.taltevo.rest.ui.approval;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.ListApprovalCategoryBySceneResponse;

public class ApprovalListApprovalCategoryBySceneRestResponse extends RestResponseBase {

	private ListApprovalCategoryBySceneResponse response;

	public ListApprovalCategoryBySceneResponse getResponse() {
		return response;
	}

	public void setResponse(ListApprovalCategoryBySceneResponse response) {
		this.response = response;
	}
	
}

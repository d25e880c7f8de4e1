/*
 * Builds a tag search call and copies the command's keyword and page anchor into fields that the
 * getters expose.
 */
package com.taltevo.android.rest.hottag;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.hotTag.SearchTagCommand;
import com.taltevo.rest.hotTag.SearchTagRestResponse;

public class SearchTagRequest extends RestRequestBase {
	private String keyWord;
	private Long currentPageAnchor;

	public SearchTagRequest(Context context, SearchTagCommand request) {
		super(context, request);

		setApi("/hotTag/searchTag");
		setResponseClazz(SearchTagRestResponse.class);
		// These are read once here, so later changes to the command's fields don't reach the
		// getters; either value may be null.
		this.keyWord = request.getKeyword();
		this.currentPageAnchor = request.getPageAnchor();
	}

	public String getKeyWord() {
		return keyWord;
	}

	public Long getCurrentPageAnchor() {
		return currentPageAnchor;
	}
}

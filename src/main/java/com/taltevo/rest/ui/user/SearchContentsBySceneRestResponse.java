/*
 * Extends RestResponseBase and adds a single response field that holds the search result page.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.rest.RestResponseBase;

public class SearchContentsBySceneRestResponse extends RestResponseBase {
    private SearchContentsBySceneResponse response;

    public SearchContentsBySceneResponse getResponse() {
        return response;
    }

    public void setResponse(SearchContentsBySceneResponse response) {
        this.response = response;
    }
}

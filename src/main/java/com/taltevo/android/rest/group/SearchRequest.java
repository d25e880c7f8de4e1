/*
 * Builds the group search request for /group/search with a SearchRestResponse as the response
 * type, keeping the command's page anchor so results can be matched to their page.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.SearchGroupCommand;
import com.taltevo.rest.group.SearchRestResponse;

public class SearchRequest extends RestRequestBase {

    /**
     * 本次请求所用的分页锚点，取自请求命令
     */
    private Long nextPageAnchor;

    public SearchRequest(Context context, SearchGroupCommand command) {
        super(context, command);
        setApi("/group/search");
        setResponseClazz(SearchRestResponse.class);

        // A null command leaves the anchor null.
        if (null != command) {
            nextPageAnchor = command.getPageAnchor();
        }
    }

    public Long getRequestPageAnchor() {
        return nextPageAnchor;
    }
}

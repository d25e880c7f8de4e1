/*
 * Response holder for one page of content briefs plus the anchor for the next page.
 */
package com.taltevo.rest.ui.user;

import java.util.List;

public class SearchContentsBySceneResponse {
    private List<ContentBriefDTO> dtos;
    /**
     * Boxed, so it can be null; the list above is returned by reference, not copied.
     */
    private Long nextPageAnchor;

    public List<ContentBriefDTO> getDtos() {
        return dtos;
    }

    public void setDtos(List<ContentBriefDTO> dtos) {
        this.dtos = dtos;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public void setNextPageAnchor(Long nextPageAnchor) {
        this.nextPageAnchor = nextPageAnchor;
    }
}

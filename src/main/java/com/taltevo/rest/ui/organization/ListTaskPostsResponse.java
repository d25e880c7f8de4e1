/*
 * Holds one page of PostDTO results and the anchor for the next page; this is the payload type
 * shared by the three task-list REST responses in this package.
 */
package com.taltevo.rest.ui.organization;

import com.taltevo.rest.forum.PostDTO;
import java.util.List;

public class ListTaskPostsResponse {
    private Long nextPageAnchor;
    private List<PostDTO> dtos;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public void setNextPageAnchor(Long nextPageAnchor) {
        this.nextPageAnchor = nextPageAnchor;
    }

    public List<PostDTO> getDtos() {
        return dtos;
    }

    public void setDtos(List<PostDTO> dtos) {
        this.dtos = dtos;
    }
}

/*
 * One page of EnterpriseDetailDTO entries in details, plus nextPageAnchor for the following
 * request; the list is stored by reference, not copied, and both fields start null.
 */
package com.taltevo.rest.techpark.expansion;

import java.util.List;

public class ListEnterpriseDetailResponse {
    private Long nextPageAnchor;
    private List<EnterpriseDetailDTO> details;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public void setNextPageAnchor(Long nextPageAnchor) {
        this.nextPageAnchor = nextPageAnchor;
    }

    public List<EnterpriseDetailDTO> getDetails() {
        return details;
    }

    public void setDetails(List<EnterpriseDetailDTO> details) {
        this.details = details;
    }
}

/*
 * Pairs a list of EnterpriseContactDTO entries with a Long next-page anchor; both are stored and
 * returned by reference, unchecked.
 */
package com.taltevo.rest.enterprise;

import java.util.List;

public class ListContactsByEnterpriseIdCommandResponse {
    private List<EnterpriseContactDTO> contacts;
    /**
     * Null is allowed, since this is a boxed Long.
     */
    private Long nextPageAnchor;

    public List<EnterpriseContactDTO> getContacts() {
        return contacts;
    }

    public void setContacts(List<EnterpriseContactDTO> contacts) {
        this.contacts = contacts;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public void setNextPageAnchor(Long nextPageAnchor) {
        this.nextPageAnchor = nextPageAnchor;
    }
}

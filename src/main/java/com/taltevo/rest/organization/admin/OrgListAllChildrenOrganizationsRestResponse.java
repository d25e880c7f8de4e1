/*
 * REST envelope carrying a list of OrganizationDTO children, with a getter but no setter for the
 * list.
 */
package com.taltevo.rest.organization.admin;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.organization.OrganizationDTO;

import java.util.List;

public class OrgListAllChildrenOrganizationsRestResponse extends RestResponseBase {
    private List<OrganizationDTO> response;

    public List<OrganizationDTO> getResponse() {
        return response;
    }
}

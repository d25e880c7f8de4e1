/*
 * REST envelope whose payload is a list of OrganizationMemberDTO entries, readable through a
 * getter with no matching setter.
 */
package com.taltevo.rest.organization.admin;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.organization.OrganizationMemberDTO;

import java.util.List;

public class OrgListOrganizationPersonnelsRestResponse extends RestResponseBase {
    private List<OrganizationMemberDTO> response;

    public List<OrganizationMemberDTO> getResponse() {
        return response;
    }
}

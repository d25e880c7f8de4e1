/*
 * Wraps a list of ConfAccountDTO entries; the getter returns the very list passed to the setter,
 * without copying.
 */
package com.taltevo.rest.videoconf;

import java.util.List;

public class ListEnterpriseVideoConfAccountResponse {
    private List<ConfAccountDTO> confAccounts;

    public List<ConfAccountDTO> getConfAccounts() {
        return confAccounts;
    }

    public void setConfAccounts(List<ConfAccountDTO> confAccounts) {
        this.confAccounts = confAccounts;
    }
}

/*
 * Request body carrying a batch of AclinkLogItem entries in one list under "items".
 */
package com.taltevo.rest.aclink;

import java.util.List;

public class AclinkLogCreateCommand {
    private List<AclinkLogItem> items;

    public List<AclinkLogItem> getItems() {
        return items;
    }

    public void setItems(List<AclinkLogItem> items) {
        this.items = items;
    }
}

/*
 * Request body that names one record by its Long id.
 */
package com.taltevo.rest.aclink;

public class AclinkDeleteByIdCommand {
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}

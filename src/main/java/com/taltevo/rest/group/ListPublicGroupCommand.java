/*
 * Payload holding only a user id for the public group listing.
 */
package com.taltevo.rest.group;

public class ListPublicGroupCommand {
    private Long userId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}

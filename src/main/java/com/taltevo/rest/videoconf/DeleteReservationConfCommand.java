/*
 * Wraps a single nullable Long id with a getter and setter.
 */
package com.taltevo.rest.videoconf;

public class DeleteReservationConfCommand {
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}

/*
 * Identifies the video conference to cancel by its Long id.
 */
package com.taltevo.rest.videoconf;

public class CancelVideoConfCommand {
    private Long confId;

    public Long getConfId() {
        return confId;
    }

    public void setConfId(Long confId) {
        this.confId = confId;
    }
}

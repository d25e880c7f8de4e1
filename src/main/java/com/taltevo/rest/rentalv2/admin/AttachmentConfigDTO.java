package com.taltevo.rest.rentalv2.admin;

/**
 * Pairs an attachmentType byte, which AttachmentType.fromCode accepts, with a mustOptions byte;
 * both are boxed and null until set.
 */
public class AttachmentConfigDTO {
    private Byte attachmentType;
    private Byte mustOptions;

    public Byte getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(Byte attachmentType) {
        this.attachmentType = attachmentType;
    }

    public Byte getMustOptions() {
        return mustOptions;
    }

    public void setMustOptions(Byte mustOptions) {
        this.mustOptions = mustOptions;
    }
}

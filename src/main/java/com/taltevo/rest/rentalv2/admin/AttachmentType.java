package com.taltevo.rest.rentalv2.admin;

/**
 * Attachment kinds with byte codes 0 to 3, convertible back through fromCode.
 */
public enum AttachmentType {
    TEXT_REMARK((byte) 0), LICENSE_NUMBER((byte) 1), SHOW_CONTENT((byte) 2), ATTACHMENT((byte) 3);

    private Byte code;

    private AttachmentType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Scans values() by byteValue(); fromCode((byte) 1) gives LICENSE_NUMBER, while null or an
     * unknown code gives null.
     */
    public static AttachmentType fromCode(Byte code) {
        if (code != null) {
            for (AttachmentType v : AttachmentType.values()) {
                if (v.code.byteValue() == code.byteValue()) {
                    return v;
                }
            }
        }
        return null;
    }
}

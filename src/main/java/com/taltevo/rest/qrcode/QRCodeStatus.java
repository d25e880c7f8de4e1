/*
 * Converts a QR code's stored status byte to its enum constant.
 */
package com.taltevo.rest.qrcode;

/**
 * <ul>
 * <li>INACTIVE: 0</li>
 * <li>ACTIVE: 1</li>
 * </ul>
 */
public enum QRCodeStatus {
    INACTIVE((byte) 0), ACTIVE((byte) 1);

    private byte code;

    private QRCodeStatus(byte code) {
        this.code = code;
    }

    /**
     * Returns a primitive byte, while fromCode takes a boxed Byte.
     */
    public byte getCode() {
        return code;
    }

    public static QRCodeStatus fromCode(Byte code) {
        // Checked first because code.byteValue() on a null Byte would throw.
        if (code == null) return null;
        for (QRCodeStatus v : QRCodeStatus.values()) {
            if (v.code == code.byteValue()) return v;
        }
        return null;
    }
}

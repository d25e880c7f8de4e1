/*
 * Checked IOException signalling that a hex file failed validation, carrying only a
 * caller-supplied detail message.
 */
package com.taltevo.android.plugin.bt.upgrade.exception;

import java.io.IOException;

public class HexFileValidationException extends IOException {
    private static final long serialVersionUID = -6467104024030837875L;

    public HexFileValidationException(String detailMessage) {
        super(detailMessage);
    }

}

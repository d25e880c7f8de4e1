/*
 * Checked exception with no message or cause, signalling that an upload was aborted.
 */
package com.taltevo.android.plugin.bt.upgrade.exception;

public class UploadAbortedException extends Exception {
    private static final long serialVersionUID = -6901728550661937942L;

    public UploadAbortedException() {
        super();

    }
}

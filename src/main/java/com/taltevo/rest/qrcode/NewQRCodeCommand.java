/*
 * Holds the input for creating a QR code: a description, a logo URI, an action type byte and its
 * action data string.
 */
package com.taltevo.rest.qrcode;

public class NewQRCodeCommand {
    private String description;
    private String logoUri;
    /**
     * A raw byte code; actionData is stored alongside it and is not checked against it here.
     */
    private Byte actionType;
    private String actionData;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogoUri() {
        return logoUri;
    }

    public void setLogoUri(String logoUri) {
        this.logoUri = logoUri;
    }

    public Byte getActionType() {
        return actionType;
    }

    public void setActionType(Byte actionType) {
        this.actionType = actionType;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }
}

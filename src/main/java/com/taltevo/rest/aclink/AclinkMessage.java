/*
 * Message body of three fields: two Byte values, cmd and secretVersion, and the String encrypted;
 * DoorMessage wraps it together with a door id.
 */
package com.taltevo.rest.aclink;

public class AclinkMessage {
    /**
     * A Byte, so Gson reads and writes it as a plain JSON number.
     */
    private Byte cmd;
    private Byte secretVersion;
    private String encrypted;

    public Byte getCmd() {
        return cmd;
    }

    public void setCmd(Byte cmd) {
        this.cmd = cmd;
    }

    public Byte getSecretVersion() {
        return secretVersion;
    }

    public void setSecretVersion(Byte secretVersion) {
        this.secretVersion = secretVersion;
    }

    public String getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(String encrypted) {
        this.encrypted = encrypted;
    }
}

/*
 * Plain command object holding the user identifier a client sends when asking for conference
 * namespaces. The field stays null until it is set.
 */
package com.taltevo.android.plugin.videoconfImpl.rest.cmd;

/**
 * 客户端调用的command
 *
 */
public class GetConferenceNamespacesCmd {
    private String userIdentifier;

    public GetConferenceNamespacesCmd() {
    }

    public String getUserIdentifier() {
        return this.userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }
}

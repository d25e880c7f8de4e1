/*
 * Builds the request for /group/quitAndTransferPrivilege from a QuitAndTransferPrivilegeCommand.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.QuitAndTransferPrivilegeCommand;

public class QuitAndTransferPrivilegeRequest extends RestRequestBase {

    public QuitAndTransferPrivilegeRequest(Context context, QuitAndTransferPrivilegeCommand command) {
        super(context, command);
        // Unlike the sibling group requests, no response class is set here.
        setApi("/group/quitAndTransferPrivilege");
    }
}

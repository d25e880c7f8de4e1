/*
 * Sends a leave command for an enterprise and, once the base class has handled the result, clears
 * local state. It starts a DataSync pass, removes the enterprise from the entity cache under the
 * chosen entity type, and deletes the message session of the enterprise group. The group id has to
 * be set with setEnterpriseGroupId before the result arrives; without it, no messages are removed.
 */
package com.taltevo.android.rest.contact;

import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.enterprise.LeaveEnterpriseCommand;
import com.taltevo.rest.user.UserCurrentEntityType;

public class LeaveEnterpriseRequest extends RestRequestBase {
    private Long enterpriseGroupId;
    /**
     * Defaults to the ENTERPRISE code; the three-argument constructor replaces it, which changes
     * the entity type of the cache entry deleted on success.
     */
    private String entityType = UserCurrentEntityType.ENTERPRISE.getCode();
    private long enterpriseId;

    public LeaveEnterpriseRequest(Context context, LeaveEnterpriseCommand command) {
        super(context, command);

        setApi("/contact/leave");

        enterpriseId = command.getEnterpriseId();
    }

    public LeaveEnterpriseRequest(Context context, LeaveEnterpriseCommand command, String entityType) {
        super(context, command);

        setApi("/contact/leave");

        this.entityType = entityType;
        enterpriseId = command.getEnterpriseId();
    }

    public long getEnterpriseGroupId() {
        // A null group id comes back as 0, the same value deleteMessage treats as no group.
        return enterpriseGroupId == null ? 0 : enterpriseGroupId;
    }

    public void setEnterpriseGroupId(Long enterpriseGroupId) {
        this.enterpriseGroupId = enterpriseGroupId;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        onLeaveSuccess();
    }

    public String getEntityType() {
        return entityType;
    }

    public long getEnterpriseId() {
        return enterpriseId;
    }


    private void deleteMessage(Long groupId){
        // Both null and 0 mean no group was given, so no session lookup is made.
        if(groupId == null || groupId == 0)
            return;
        MessageSession messageSession = TaltevoApp.getUserMessageApp().getMessageSessionManager().getGroupSession(groupId);
        if(messageSession != null){
            TaltevoApp.getUserMessageApp().deleteMessage(messageSession.getSessionIdentifier());
        }
    }

    public void onLeaveSuccess() {
        DataSync.startService(getContext(), 3);

        // The id is read from the command again, the same getEnterpriseId value the constructors
        // stored in enterpriseId.
        EntityCache.delete(getContext(), entityType, ((LeaveEnterpriseCommand)getCommand()).getEnterpriseId());

        deleteMessage(enterpriseGroupId);
    }
}

/*
 * Decides whether the current user may open a forum target. When the redundancy string names the
 * default forum, a user with no group membership status or an inactive one is refused. That user
 * sees a prompt whose confirm button opens the address page. Every other target is allowed.
 */
package com.taltevo.android.access.strategyImpl;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.access.AccessStrategyBase;
import com.taltevo.android.access.IAccessStrategy;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.rest.group.GroupMemberStatus;

public class ResidentCommunityForumAccessStrategy extends AccessStrategyBase implements IAccessStrategy {

    public ResidentCommunityForumAccessStrategy(Activity activity, String redundancy) {
        super(activity, redundancy);
    }

    /**
     * @return 只有论坛无权限
     */
    @Override
    public boolean accessStrategy() {
        // A null redundancy means there is no target to check, so access is granted.
        if (null != redundancy) {
            boolean isForbidden = false;
            // Long.valueOf throws NumberFormatException for a non-numeric redundancy, so callers
            // must pass a numeric id here.
            if (Long.valueOf(redundancy) == ForumHelper.getDefaultForumId()) {
                //只有论坛的权限，其他仍有权限
                GroupMemberStatus status = EntityHelper.getGroupMemberStatus();
                if (null == status || status.getCode() == GroupMemberStatus.INACTIVE.getCode()) {
                    isForbidden = true;

                    // show() does not block, so the method returns false right away. The confirm
                    // handler later opens the address page with the inherited context.
                    AlertDialog alertDialog = new AlertDialog.Builder(this.context)
                            .setTitle(R.string.prompt_dialog_title)
                            .setMessage(R.string.access_need_address)
                            .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AllAddressFragment.actionActivity(context);
                                }
                            }).create();
                    alertDialog.show();
                }
            }
            return !isForbidden;
        } else {
            return true;
        }
    }


}

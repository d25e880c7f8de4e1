/*
 * Checks group membership status before allowing a community service. A missing or inactive status
 * is refused with a prompt that leads to the address page. A pending status is refused by opening
 * the address page directly. An active or any other status is allowed.
 */
package com.taltevo.android.access.strategyImpl;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.access.AccessStrategyBase;
import com.taltevo.android.access.IAccessStrategy;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.rest.group.GroupMemberStatus;

public class ResidentCommunityServiceAccessStrategy extends AccessStrategyBase implements IAccessStrategy {

    public ResidentCommunityServiceAccessStrategy(Activity activity, String redundancy) {
        super(activity, redundancy);
    }

    /**
     * 只有已通过审核的小区用户有权限，审核中的用户跳转到地址页
     */
    @Override
    public boolean accessStrategy() {
        boolean isForbidden = false;
        GroupMemberStatus status = EntityHelper.getGroupMemberStatus();
        // Comparing codes catches an inactive status before the switch. The null check must come
        // first because switching on a null enum throws NullPointerException.
        if (null == status || status.getCode() == GroupMemberStatus.INACTIVE.getCode()) {
            isForbidden = true;

            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.prompt_dialog_title))
                    .setMessage(context.getString(R.string.access_need_address))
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
            // As in the forum check, show() returns immediately, so false is returned while the
            // prompt is still open.
            alertDialog.show();
        }else {
            switch (status){
                // Both pending states skip the dialog and open the address page at once, and still
                // return false.
                case WAITING_FOR_ACCEPTANCE:
                case WAITING_FOR_APPROVAL:
                case INACTIVE:
                    isForbidden = true;
                    AllAddressFragment.actionActivity(context);
                    break;
                case ACTIVE:
                    isForbidden = false;
                    break;
                // Statuses not listed above are allowed, the same as ACTIVE.
                default:
                    isForbidden = false;
                    break;
            }
        }
        return !isForbidden;
    }
}

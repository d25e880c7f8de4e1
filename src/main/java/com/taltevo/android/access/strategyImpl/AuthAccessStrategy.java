/*
 * Lets a caller through only when LocalPreferences reports a logged-in user. Otherwise
 * accessStrategy shows a prompt whose confirm button opens LogonActivity through fromTourist, and
 * returns false. The prompt is built on the first denied check and then reused.
 */
package com.taltevo.android.access.strategyImpl;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.access.AccessStrategyBase;
import com.taltevo.android.access.IAccessStrategy;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.user.account.LogonActivity;

public class AuthAccessStrategy extends AccessStrategyBase implements IAccessStrategy {

    /**
     * Stays null until the first check made while logged out, then holds one dialog for every
     * later denied check.
     */
    AlertDialog alertDialog;

    public AuthAccessStrategy(Activity activity, String title) {
        super(activity, title);
    }

    @Override
    public boolean accessStrategy() {
        if(LocalPreferences.isLoggedIn(context)){
            return true;
        }else{
            if(null == alertDialog){
                // Cancel has an empty listener, so it only closes the dialog and leaves the user
                // on the current screen.
                alertDialog = new AlertDialog
                        .Builder(context)
                        .setMessage(context.getString(R.string.access_auth_needed))
                        .setNegativeButton(R.string.access_auth_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton(R.string.access_auth_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogonActivity.fromTourist(context);
                            }
                        })
                        .create();
            }

            // Without this check, a second denied call while the prompt is still visible would
            // call show again on the same dialog.
            if(!alertDialog.isShowing()) {
                alertDialog.show();
            }
        }
        // Reached only in the logged-out branch, so the caller is denied even if the user later
        // confirms and logs in.
        return false;
    }

}

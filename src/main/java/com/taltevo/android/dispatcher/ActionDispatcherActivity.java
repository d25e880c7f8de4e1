/*
 * Receives an action type byte and a data string through its launch Intent and passes them to
 * DispatchingController as soon as it is created. The activity then finishes itself when it
 * regains window focus or is stopped.
 */
package com.taltevo.android.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.developer.ELog;
import com.taltevo.rest.launchpad.ActionType;

/**
 * Activity用于分发Action例如Service通知启动具体Action
 */

public class ActionDispatcherActivity extends Activity {

    private static final String TAG = ActionDispatcherActivity.class.getName();
    public static final String KEY_ACTION_TYPE = "action_Type";
    public static final String KEY_ACTION_DATA = "action_Data";

    /**
     * Builds the launch Intent under the two extra keys read back in parseArguments; being static
     * with parameters, it does not override Activity.getIntent().
     */
    public static Intent getIntent(Context context, byte actionType, String actionData) {
        Intent intent = new Intent(context, ActionDispatcherActivity.class);
        intent.putExtra(KEY_ACTION_TYPE, actionType);
        intent.putExtra(KEY_ACTION_DATA, actionData);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
    }

    private void parseArguments() {
        // An Intent without the type extra falls back to ActionType.NONE's code.
        byte actionType = getIntent().getByteExtra(KEY_ACTION_TYPE, ActionType.NONE.getCode());
        String actionData = getIntent().getStringExtra(KEY_ACTION_DATA);
        ELog.d(TAG, "actionType = " + actionType + "  actionData = " + actionData);

        // The action name is always passed as an empty string, so actions that forward actionName
        // receive "".
        DispatchingController.forward(this, actionType, "", actionData);
    }

    // 动作可能在本Activity上弹出权限对话框，对话框关闭(重新获得焦点)或跳转到其他页面后再结束
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop also ends the activity when the action has moved on to another screen
        // and focus never returns here.
        finish();
    }

}

/*
 * Opens the in-meeting chat screen for one user. A caller starts it for result with a user id, and
 * on creation it passes that id to the chat fragment. If the mainboard is missing or not yet
 * initialized, it closes at once instead.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;

import com.belrozo.videobox.fragment.ConfChatFragment;
import com.belrozo.videobox.mainboard.Mainboard;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.UIUtil;
import us.zoom.videomeetings.R;

public class ConfChatActivity extends ZMActivity {
    public static final String ARG_USERID = "userId";

    public static void show(ZMActivity hostActivity, long uid, int requestCode) {
        if (hostActivity == null) {
            return;
        }
        Intent intent = new Intent(hostActivity, ConfChatActivity.class);
        // REORDER_TO_FRONT brings an existing instance of this activity forward rather than
        // stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(ARG_USERID, uid);
        hostActivity.startActivityForResult(intent, requestCode);
        hostActivity.overridePendingTransition(R.anim.zm_slide_in_right, R.anim.zm_slide_out_left);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse of the slide set in show, so closing mirrors opening.
        overridePendingTransition(R.anim.zm_slide_in_left, R.anim.zm_slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Mainboard mainboard = Mainboard.getMainboard();
        if (mainboard == null || !mainboard.isInitialized()) {
            finish();
            return;
        }

        // Runs only on first creation, not when the activity is recreated from saved state; a
        // missing id extra falls back to 0.
        if (savedInstanceState == null) {
            long uid = getIntent().getLongExtra(ARG_USERID, 0);
            ConfChatFragment.showActivity(this, uid);
        }
    }
    
    @Override
	public void onDestroy() {
		// Closes the keyboard only when the activity is really ending, not on a destroy caused by
		// recreation.
		if (isFinishing()) {
			UIUtil.closeSoftKeyboard(this, this.getWindow()
					.getDecorView());
		}
		super.onDestroy();
	}
}

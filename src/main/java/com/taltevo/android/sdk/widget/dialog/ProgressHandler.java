/*
 * Advances the playback ring one step per message until the run ends, working directly on
 * RecordBottomDialog's fields.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;

import com.taltevo.android.R;

class ProgressHandler extends Handler {
	final RecordBottomDialog dialog;

	ProgressHandler(RecordBottomDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		// A null ring means no run is active, so no step is posted and the chain stops.
		if (dialog.mBarView == null){
			//do nothing
		}else if (dialog.mProgressCount == 101) {
			dialog.mBarView.setProgress(0);
			dialog.mBtnRecord.setImageDrawable(ContextCompat.getDrawable(dialog.mContext, R.drawable.ic_record_play));
			dialog.playFlag = RecordBottomDialog.PLAY_STATE_START;
			dialog.mSendButton.setClickable(true);
			dialog.mCancelButton.setClickable(true);
			dialog.mSendButton.setTextColor(ContextCompat.getColor(dialog.getContext(), R.color.text_color_theme_white));
			dialog.mCancelButton.setTextColor(ContextCompat.getColor(dialog.getContext(), R.color.text_color_theme_white));
		}else {
			dialog.mBarView.setProgress(msg.what);
			// Each step waits a hundredth of the clip duration; a 3000 ms clip steps every 30 ms.
			dialog.mHandler.sendEmptyMessageDelayed(dialog.mProgressCount++, dialog.mPlayVoice.getAudioDuration()/100);
		}
		super.handleMessage(msg);
	}
}

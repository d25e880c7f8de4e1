package com.taltevo.android.forum.widget;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;

import com.taltevo.android.R;

class ForumInputViewClosure extends Handler {
    final ForumInputView forumInputView;

    ForumInputViewClosure(ForumInputView view) {
        this.forumInputView = view;
    }

    // Advances the playback progress until it reaches 101, then resets the player controls
    @Override
    public void handleMessage(Message msg) {
        if (ForumInputView.access$000(this.forumInputView) == null) {
        } else if (ForumInputView.access$100(this.forumInputView) == 101) {
            ForumInputView.access$000(this.forumInputView).setProgress(0.0d);
            this.forumInputView.mBtnRecord.setImageDrawable(ContextCompat.getDrawable(ForumInputView.access$200(this.forumInputView), R.drawable.ic_record_play));
            this.forumInputView.playFlag = 1;
            this.forumInputView.mSendButton.setClickable(true);
            this.forumInputView.mCancelButton.setClickable(true);
            this.forumInputView.mSendButton.setTextColor(ContextCompat.getColor(ForumInputView.access$200(this.forumInputView), R.color.text_color_theme_white));
            this.forumInputView.mCancelButton.setTextColor(ContextCompat.getColor(ForumInputView.access$200(this.forumInputView), R.color.text_color_theme_white));
        } else {
            ForumInputView.access$000(this.forumInputView).setProgress(msg.what);
            ForumInputView.access$400(this.forumInputView).sendEmptyMessageDelayed(ForumInputView.access$108(this.forumInputView), ForumInputView.access$300(this.forumInputView).getAudioDuration() / 100);
        }
        super.handleMessage(msg);
    }
}

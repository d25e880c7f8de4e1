/*
 * Adapts ForumInputView for PostDetailActivity, passing each send action to that activity: typed
 * text goes with the TEXT content code, and a recording's file path goes with the AUDIO code.
 */
package com.taltevo.android.forum.activity;

import android.content.Context;
import android.text.TextUtils;

import com.taltevo.android.forum.widget.ForumInputView;
import com.taltevo.rest.forum.PostContentType;

class PostDetailActivityClosure3 extends ForumInputView {
    PostDetailActivityClosure3(PostDetailActivity activity, Context context) {
        super(context);
        postDetailActivity = activity;
    }

    @Override
    public void sendText() {
        // Clears the collection from access$600 first, even when the text turns out empty.
        PostDetailActivity.access$600(postDetailActivity).clear();
        String text = mEtContent.getText().toString();
        // Empty input sends nothing. access$700 runs with false only when there is text to send.
        if (!TextUtils.isEmpty(text)) {
            PostDetailActivity.access$700(postDetailActivity, false);
            PostDetailActivity.access$800(postDetailActivity, PostContentType.TEXT.getCode(), text);
        }
    }

    @Override
    public void sendRecord(String filePath, int recordTime) {
        PostDetailActivity.access$600(postDetailActivity).clear();
        // recordTime is not passed on. Only the file path goes with the AUDIO code.
        PostDetailActivity.access$900(postDetailActivity, PostContentType.AUDIO.getCode(), filePath);
    }

    /**
     * Set once in the constructor. Both send methods act through this activity.
     */
    final PostDetailActivity postDetailActivity;
}

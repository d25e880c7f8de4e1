/*
 * Renders a post made only of its text, in a TextView that is the inflated layout's root itself.
 * newView inflates and caches that view, and bindView, which must follow it, sets the post's
 * content.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;

/**
 * 文本
 */
public class Txt extends PostView {

    private TextView tvPostContent;

    public Txt(Activity context, PostHandler diffInDetail, byte status) {
        super(context, diffInDetail, status);
    }

    @Override
    public View newView() {
        View layout = View.inflate(context, R.layout.post_item_txt, null);

        tvPostContent = (TextView) layout;

        if(inDetail) {

        } else {
            // When inDetail is false, the text is capped at the line count from the integer
            // resource and cut off with a trailing ellipsis.
            tvPostContent.setMaxLines(context.getResources().getInteger(R.integer.post_content_lines_limit));
            tvPostContent.setEllipsize(TextUtils.TruncateAt.END);
        }

        return layout;
    }

    @Override
    public void bindView() {
        tvPostContent.setText(post.getPostDTO().getContent());
    }

}

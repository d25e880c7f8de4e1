/*
 * Renders a post's text with one network image, taken from its first attachment. newView inflates
 * the layout, caches both views and sets a click that opens the image viewer on that first URL;
 * bindView sets the text and requests the image. Both bindView and the click read attachment 0
 * without a check, so the post must carry at least one attachment.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.android.volley.toolbox.NetworkImageView;

/**
 * 文本+图片
 */
public class TxtImg extends PostView {

    private TextView tvPostContent;

    private NetworkImageView imgPostAttach;

    public TxtImg(Activity context, PostHandler diffInDetail, byte status) {
        super(context, diffInDetail, status);
    }

    @Override
    public View newView() {
        View layout = View.inflate(context, R.layout.post_item_txt_img, null);

        tvPostContent = (TextView) layout.findViewById(R.id.tv_post_content);
        imgPostAttach = (NetworkImageView) layout.findViewById(R.id.img_post_attach);
        imgPostAttach.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The URL is read when tapped, from whatever post was last bound, not when the
                // listener is created.
                ImageViewerActivity.activeActivity(
                        context,
                        post.getPostDTO().getAttachments().get(0).getContentUrl());
            }
        });
        if(inDetail) {

        } else {
            // When inDetail is false, the text is capped at the line count from the integer
            // resource and ends with an ellipsis.
            tvPostContent.setMaxLines(context.getResources().getInteger(R.integer.post_content_lines_limit));
            tvPostContent.setEllipsize(TextUtils.TruncateAt.END);
        }

        return layout;
    }

    @Override
    public void bindView() {
        tvPostContent.setText(post.getPostDTO().getContent());

        RequestManager.applyPortrait(imgPostAttach, post.getPostDTO().getAttachments().get(0).getContentUrl());
    }

}

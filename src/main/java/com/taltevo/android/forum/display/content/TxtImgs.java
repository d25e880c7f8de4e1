/*
 * Renders a post's text above a grid of up to nine network images. newView inflates the root,
 * caches the text view and the grid found inside the nested LinearLayout, and limits text lines
 * outside the detail view. bindView sets the text, loads one attachment per cell, tags each cell
 * with its index and hides unused cells; a tap opens the image viewer over every attachment's URL,
 * starting at the tapped one. bindView depends on the views newView stores.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.rest.forum.AttachmentDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片+文本
 */
public class TxtImgs extends PostView implements View.OnClickListener {

    private TextView tvPostContent;

    private LinearLayout layout;
    private GridLayout gridLayout;

    public TxtImgs(Activity context, PostHandler diffInDetail, byte status) {
        super(context, diffInDetail, status);
    }

    @Override
    public View newView() {

        View root = View.inflate(context, R.layout.post_item_txt_imgs, null);

        tvPostContent = (TextView) root.findViewById(R.id.tv_post_content);
        layout = (LinearLayout) root.findViewById(R.id.forum_item_layout);
        // newView returns root, so layout and gridLayout are kept only for bindView to fill.
        gridLayout = (GridLayout) layout.findViewById(R.id.forum_item_gl_images);

        if(inDetail) {

        } else {
            // When inDetail is false, the text is capped at the line count from the integer
            // resource and ends with an ellipsis.
            tvPostContent.setMaxLines(context.getResources().getInteger(R.integer.post_content_lines_limit));
            tvPostContent.setEllipsize(TextUtils.TruncateAt.END);
        }

        return root;
    }

    @Override
    public void bindView() {

        tvPostContent.setText(post.getPostDTO().getContent());

        List<AttachmentDTO> attachments = post.getPostDTO().getAttachments();

        // Same nine-cell limit as the hiding loop below: 4 attachments give count 4 and leave
        // cells 4 to 8 hidden, while 15 give 9 and only the first nine are shown.
        int count = null == attachments ? 0 : (attachments.size() > 9 ? 9 : attachments.size());

        if (null == attachments || attachments.size() < 0) {
            for (int i = 0; i < count; i++) {
                NetworkImageView imageView = (NetworkImageView) gridLayout.getChildAt(i);
                if(null == imageView) {
                    continue;
                }
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageResource(R.drawable.bg_transparent_grey);
                imageView.setOnClickListener(null);
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < count; i++) {
                NetworkImageView imageView = (NetworkImageView) gridLayout.getChildAt(i);
                // Attachment i goes to grid child i; a missing child, when the layout holds fewer
                // cells, is skipped without shifting the others.
                AttachmentDTO attachmentDTO = attachments.get(i);
                if(null == imageView) {
                    continue;
                }
                RequestManager.applyPortrait(imageView, attachmentDTO.getContentUrl());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The Integer index tag that onClick reads back to find the tapped attachment.
                imageView.setTag(i);
                imageView.setOnClickListener(this);
                imageView.setVisibility(View.VISIBLE);
            }
        }

        // Cells from count up to 8 are hidden so images from a previously bound post with more
        // attachments disappear.
        for (int i = count; i < 9; i++) {
            NetworkImageView imageView = (NetworkImageView) gridLayout.getChildAt(i);
            if(null == imageView) {
                continue;
            }
            imageView.setVisibility(View.GONE);
        }

        // An empty or null attachment list hides the grid entirely.
        gridLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The Integer tag set in bindView gives the tapped cell's attachment index.
        int index = (int)  view.getTag();

        ArrayList<String> urls = new ArrayList<>();
        // Collects every attachment URL, even past the ninth, and the index lines up because cell
        // i shows attachment i.
        for(int i = 0; i < post.getPostDTO().getAttachments().size(); i++) {
            urls.add(post.getPostDTO().getAttachments().get(i).getContentUrl());
        }
        ImageViewerActivity.activeActivity(context, urls, index, 0);
    }

}

/*
 * Shows a post's first attachment as an image loaded over the network. newView inflates the layout
 * and wires a tap that opens ImageViewerActivity with that attachment's URL, and bindView loads
 * the image through RequestManager.applyPortrait. bindView depends on the field that newView sets,
 * so newView must run first. Both methods read attachment index 0, so the post needs at least one
 * attachment.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.android.volley.toolbox.NetworkImageView;

public class Img extends PostView {
    private NetworkImageView imgPostAttach;

    public Img(Activity context, PostHandler handler, byte action) {
        super(context, handler, action);
    }

    @Override
    public View newView() {
        View view = View.inflate(context, R.layout.post_item_img, null);
        imgPostAttach = (NetworkImageView) view.findViewById(R.id.img_post_attach);
        imgPostAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageViewerActivity.activeActivity(context, post.getPostDTO().getAttachments().get(0).getContentUrl());
            }
        });
        return view;
    }

    @Override
    public void bindView() {
        RequestManager.applyPortrait(imgPostAttach, post.getPostDTO().getAttachments().get(0).getContentUrl());
    }

}

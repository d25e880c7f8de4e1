/*
 * Renders a post's embedded link as a cover image and a title, and passes the link's content to
 * UrlHandler.redirect when the card is tapped. The click listener reads the dto that bindView
 * parses from the embedded JSON, so the tap target always follows the most recent bind.
 */
package com.taltevo.android.forum.display.embed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.imageloader.RequestManager;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.link.LinkDTO;

public class Link extends PostView {

    private NetworkImageView imgPoster;
    private TextView tvContent;

    public Link(Activity context, PostHandler handler, byte mode) {
        super(context, handler, mode);
    }

    @Override
    public View newView() {
        View layout = View.inflate(context, R.layout.embed_summary, null);
        imgPoster = (NetworkImageView) layout.findViewById(R.id.img_poster);
        tvContent = (TextView) layout.findViewById(R.id.tv_content);

        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing happens before a successful bind or when the link has no content.
                if (dto == null) {
                    return;
                }

                if (dto.getContent() != null) {
                    UrlHandler.redirect(context, dto.getContent());
                }
            }
        });

        return layout;
    }

    private LinkDTO dto;

    @Override
    public void bindView() {
        dto = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), LinkDTO.class);
        if (dto != null) {
            // Loads the cover URI into the poster, with ic_link_default as the default image.
            RequestManager.applyPortrait(imgPoster, R.drawable.ic_link_default, dto.getCoverUri());
            tvContent.setText(dto.getTitle());
        }
    }

}

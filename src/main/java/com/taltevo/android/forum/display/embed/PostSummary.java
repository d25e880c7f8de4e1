/*
 * Shows a forwarded topic embedded in a post as a cover image and subject line, and opens that
 * topic's detail screen on tap. bindView parses the embedded JSON into dto, which the click
 * listener set up in newView reads later.
 */
package com.taltevo.android.forum.display.embed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.imageloader.RequestManager;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.ForwardTopicDTO;

public class PostSummary extends PostView {
	private ForwardTopicDTO dto;
	private NetworkImageView imgPoster;
	private TextView tvContent;

	public PostSummary(Activity activity, PostHandler handler, byte viewgroup) {
		super(activity, handler, viewgroup);
	}

	@Override
	public View newView() {
		View root = View.inflate(context, R.layout.embed_summary, null);
		imgPoster = (NetworkImageView) root.findViewById(R.id.img_poster);
		tvContent = (TextView) root.findViewById(R.id.tv_content);
		// A tap does nothing until bindView has stored a dto whose forum id and topic id are both
		// present.
		root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dto == null) {
					return ;
				}
				
				if(dto.getForumId() == null) {
					return ;
				}
				
				if(dto.getTopicId() == null) {
					return ;
				}
				
				PostDetailActivity.actionActivity(context, dto.getForumId(), dto.getTopicId());
			}
		});
		return root;
	}

	@Override
	public void bindView() {
		// If parsing yields null, the image and text keep their previous contents and taps are
		// ignored.
		dto = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), ForwardTopicDTO.class);
		if (dto == null) {
			return ;
		}
		
		// Passes ic_link_default together with the content URL to load the cover.
		RequestManager.applyPortrait(imgPoster, R.drawable.ic_link_default, dto.getContentUrl());
		tvContent.setText(dto.getSubject());
	}
}

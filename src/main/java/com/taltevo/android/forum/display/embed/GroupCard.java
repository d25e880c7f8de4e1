/*
 * Renders a post's embedded group card as a poster image and a line of text, and opens a group
 * info screen when the card is tapped. bindView parses the embedded JSON into dto. The click
 * listener set up in newView reads that dto at click time, so a tap before a successful bind does
 * nothing.
 */
package com.taltevo.android.forum.display.embed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.group.fragment.PublicGroupInfoForCreatorFragment;
import com.taltevo.android.group.fragment.PublicGroupInfoFragment;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.Utils;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.group.GroupCardDTO;

public class GroupCard extends PostView {

    private NetworkImageView imgPoster;
    private TextView tvContent;

    public GroupCard(Activity context, PostHandler handler, byte mode) {
        super(context, handler, mode);
    }

    @Override
    public View newView() {
        View layout = View.inflate(context, R.layout.embed_summary, null);
        imgPoster = (NetworkImageView) layout.findViewById(R.id.img_poster);
        tvContent = (TextView) layout.findViewById(R.id.tv_content);

        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dto == null) {
                    return;
                }
                // Only privateFlag 0 opens a screen. It opens the creator screen when the card's
                // creator uid matches the local user; otherwise, including when no creator uid is
                // given, it opens the public info screen. Other flag values are ignored.
                if (dto.getPrivateFlag() == 1) {
                    // private groups are not opened from here
                } else if (dto.getPrivateFlag() == 0) {
                    if (dto.getCreatorUid() == null) {
                        PublicGroupInfoFragment.action(context, dto.getId());
                    }else if(dto.getCreatorUid() == LocalPreferences.getUid(context)){
                        PublicGroupInfoForCreatorFragment.actionActivity(context, dto.getId());
                    }else{
                        PublicGroupInfoFragment.action(context, dto.getId());
                    }
                }
            }
        });
        return layout;
    }

    private GroupCardDTO dto;

    @Override
    public void bindView() {
        dto = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), GroupCardDTO.class);
        if (dto != null) {
            imgPoster.setVisibility(View.VISIBLE);
            // Falls back to the description when Utils.isNullString reports the name as missing.
            tvContent.setText(Utils.isNullString(dto.getName()) ? dto.getDescription() : dto.getName());
            // Flags 1 and 0 load the avatar with different background colours and default images;
            // any other flag hides the poster entirely.
            if (dto.getPrivateFlag() == 1) {
                RequestManager.applyPortrait(imgPoster, R.color.attention_family_background_7, R.drawable.default_avatar_private_group, dto.getAvatarUrl());
            } else if (dto.getPrivateFlag() == 0) {
                RequestManager.applyPortrait(imgPoster, R.color.attention_family_background_4, R.drawable.default_avatar_forum_community_around, dto.getAvatarUrl());
            } else {
                imgPoster.setVisibility(View.GONE);
            }
        }
    }


}

/*
 * Shows a voice-control label for a post whose first attachment is audio, and plays that audio
 * through the PlayVoice instance taken from the handler. bindView reads the attachment URL, asks
 * the player to preload it and enables the label. A click starts playback and marks the label
 * selected, and the player's onStop callback clears it again.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostContentType;

import java.util.List;

public class Audio extends PostView implements View.OnClickListener, PlayVoice.OnVoiceStatusChanged {

    private PlayVoice play;
    private TextView tvAudio;
    private String resPath;

    public Audio(Activity context, PostHandler handler, byte type) {
        super(context, handler, type);
        this.play = handler.getPlayVoice();
    }

    @Override
    public View newView() {
        View view = View.inflate(context, R.layout.post_item_audio, null);
        tvAudio = (TextView) view.findViewById(R.id.tv_voice_control);
        return view;
    }

    @Override
    public void bindView() {
        List<AttachmentDTO> attachList = post.getPostDTO().getAttachments();
        // Returns without touching the label or resPath, so they keep whatever state the layout or
        // an earlier bind gave them.
        if(attachList == null || attachList.size() == 0) {
            return;
        }
        AttachmentDTO attachDto = attachList.get(0);
        if(!attachDto.getContentType().equals(PostContentType.AUDIO.getCode())){
            return;
        }

        resPath = post.getPostDTO().getAttachments().get(0).getContentUrl();
        // The player can be null; then nothing is preloaded and onClick returns at once.
        if (play != null) {
            play.prepareLoad(resPath);
        }

        tvAudio.setVisibility(View.VISIBLE);
        tvAudio.setSelected(false);
        tvAudio.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (play == null)
            return;
        if (TextUtils.isEmpty(resPath)) {
            tvAudio.setSelected(false);
            return;
        }

        // The player's return value sets the label state; a true result leaves it selected until
        // onStop is called.
        if (play.play(resPath, v, this)) {
            tvAudio.setSelected(true);
        } else {
            tvAudio.setSelected(false);
        }
    }

    @Override
    public void onPrepare(int duration) {

    }

    @Override
    public void onStop() {
        // Called by the player when playback stops, resetting the label to its unselected state.
        tvAudio.setSelected(false);
    }

}

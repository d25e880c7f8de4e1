/*
 * Renders a post's text plus an optional voice-clip toggle. The PlayVoice player is obtained from
 * the PostHandler rather than created here, and may be null. bindView sets the text and, if the
 * first attachment is audio, hands its URL to the player and shows the toggle; a tap asks the
 * player to play that URL, and the toggle's selected state marks playback until the onStop
 * callback clears it.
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

public class TxtAudio extends PostView implements View.OnClickListener, PlayVoice.OnVoiceStatusChanged {

    private TextView tvPostContent;
    private TextView tvAudio;

    private PlayVoice play;
    /**
     * URL of the audio attachment, written by bindView and read by onClick.
     */
    private String resPath;

    public TxtAudio(Activity context, PostHandler diffInDetial, byte status) {
        super(context, diffInDetial, status);
        play = diffInDetial.getPlayVoice();
    }

    @Override
    public View newView() {

        View layout = View.inflate(context, R.layout.post_item_txt_audio, null);

        tvPostContent = (TextView) layout.findViewById(R.id.tv_post_content);
        tvAudio = (TextView) layout.findViewById(R.id.tv_voice_control);

        if(inDetail) {

        } else {
            tvPostContent.setMaxLines(context.getResources().getInteger(R.integer.post_content_lines_limit));
            tvPostContent.setEllipsize(TextUtils.TruncateAt.END);
        }

        return layout;
    }

    @Override
    public void bindView() {

        tvPostContent.setText(post.getPostDTO().getContent());

        List<AttachmentDTO> attachments = post.getPostDTO().getAttachments();

        // Without attachments there is nothing to play, so the audio control keeps whatever
        // visibility it already had.
        if (null == attachments || 0 == attachments.size()) {
            return;
        }

        AttachmentDTO attach = attachments.get(0);
        // Only the first attachment is checked, by comparing its content type with the AUDIO code.
        if (attach.getContentType().equals(PostContentType.AUDIO.getCode())) {

            resPath = post.getPostDTO().getAttachments().get(0).getContentUrl();
            // Passes the URL to the player before any tap; skipped when the handler supplied no
            // player.
            if(play != null)
                play.prepareLoad(resPath);

            tvAudio.setVisibility(View.VISIBLE);
            // Starts unselected because nothing plays until the user taps.
            tvAudio.setSelected(false);
            tvAudio.setOnClickListener(this);

        }

    }

    @Override
    public void onClick(View view) {
        if(play == null)
            return;
        if(TextUtils.isEmpty(resPath)) {
            tvAudio.setSelected(false);
            return;
        }

        // play reports whether playback started, and the toggle is selected only in that case;
        // this object is passed as listener so onStop can later clear the state.
        if(play.play(resPath, view, this)) {
            tvAudio.setSelected(true);
        } else {
            tvAudio.setSelected(false);
        }

    }

    @Override
    public void onStop() {
        // Player callback that clears the selected state set in onClick.
        tvAudio.setSelected(false);
    }

    @Override
    public void onPrepare(int duration) {
    }

}

/*
 * Shows an embedded poll's vote count and a prompt, and opens the post's detail screen when the
 * card is tapped. bindView accepts embedded JSON in two shapes: a result response that wraps the
 * poll, or the poll object on its own.
 */
package com.taltevo.android.forum.display.embed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.modual.poll.PollConstants;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.poll.PollDTO;
import com.taltevo.rest.poll.PollShowResultResponse;

/**
 * !!!!!!!!!投票的统计和展示在这个类里面
 */
public class Poll extends PostView implements View.OnClickListener, PollConstants {

    private TextView number;
    private TextView hint;

    public Poll(Activity context, PostHandler handler, byte type) {
        super(context, handler, type);
    }

    @Override
    public View newView() {
        View view = View.inflate(context, R.layout.embed_poll, null);
        view.setOnClickListener(this);

        number = (TextView) view.findViewById(R.id.stub_object_data_vote_number);
        hint = (TextView) view.findViewById(R.id.stub_object_data_vote_hint);

        return view;
    }

    @Override
    public void bindView() {
        PollDTO mPoll = null;
        // The wrapped shape is tried first; if it parses but carries no poll, the same JSON is
        // parsed again as a bare PollDTO.
        PollShowResultResponse response = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), PollShowResultResponse.class);
        if (response != null)
            mPoll = response.getPoll();
        if (mPoll == null)
            mPoll = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), PollDTO.class);
        // If neither shape yields a poll, both text views keep their previous contents.
        if (mPoll == null) {
            return;
        }

        // number
        if (mPoll.getPollCount() != null) {
            number.setText(context.getString(R.string.stub_object_data_vote_number, mPoll.getPollCount().intValue()));
        } else {
            // A missing count is shown as zero instead of being left blank.
            number.setText(context.getString(R.string.stub_object_data_vote_number, 0));
        }
        // hint
        if (mPoll.getPollVoterStatus() != null) {
            // A voter status of 1 selects forum_wanna_poll, any other value selects
            // forum_poll_detail, and a null status leaves the hint unchanged.
            hint.setText(mPoll.getPollVoterStatus().intValue() == 1 ?
                    context.getString(R.string.forum_wanna_poll) : context.getString(R.string.forum_poll_detail));
        }
    }

    @Override
    public void onClick(View v) {
        // The click listener is on the root view, so a tap anywhere on the card opens the detail
        // screen for this post's forum id and post id.
        PostDetailActivity.actionActivity(context, post.getPostDTO().getForumId(), post.getPostDTO().getId());
    }

}

/*
 * Shows an open/close toggle embedded in a lost-and-found post and lets the post's creator switch
 * the post's status on the server. newView inflates the toggle and registers the click listener.
 * bindView parses the post's embedded JSON into dto, decides ownership, and has updateUI style the
 * toggle. A click by the owner sends a request for the opposite status, and onRestComplete then
 * writes that status into dto and restyles the toggle, so dto is the local copy of the status.
 * newView must run before bindView, because updateUI uses tvOnoff.
 */
package com.taltevo.android.forum.display.embed;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.forum.UpdateLostAndFoundRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.LostAndFoundCommand;
import com.taltevo.rest.forum.LostAndFoundDTO;
import com.taltevo.rest.forum.LostAndFoundStatus;

public class LostAndFound extends PostView implements View.OnClickListener, RestCallback {

    /**
     * Request ids tag each update call so onRestComplete knows which status was asked for: REST_ON
     * means reopen and REST_OFF means close.
     */
    private static final int REST_ON = 1;
    private static final int REST_OFF = 2;
    private TextView tvOnoff;
    private LostAndFoundDTO dto;
    /**
     * Set in bindView by comparing the post creator's uid with the locally stored uid. It gates
     * clicks and chooses which set of labels updateUI shows.
     */
    private boolean isOwner = false;

    public LostAndFound(Activity context, PostHandler handler, byte category) {
        super(context, handler, category);
    }

    @Override
    public View newView() {
        View view = View.inflate(context, R.layout.embed_onoff, null);

        tvOnoff = (TextView) view.findViewById(R.id.tv_onoff);
        tvOnoff.setOnClickListener(this);

        return view;
    }

    @Override
    public void bindView() {
        String content = post.getPostDTO().getEmbeddedJson();
        dto = GsonHelper.fromJson(content, LostAndFoundDTO.class);

        // When parsing yields null, the toggle keeps its previous styling and isOwner keeps its
        // previous value, while onClick ignores taps because dto is null.
        if (null == dto) {
            return;
        }

        isOwner = post.getPostDTO().getCreatorUid().longValue() == LocalPreferences.getUid(context);

        byte status = dto.getStatus();
        updateUI(status);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_onoff:
                if (!isOwner) {
                    return;
                }
                if (null == dto) {
                    return;
                }
                byte status = dto.getStatus();
                // An open post sends a close request and a closed post sends a reopen request. dto
                // is not changed here, only after the server confirms in onRestComplete.
                switch (LostAndFoundStatus.fromCode(status)) {
                    case OPEN:
                        update(false);
                        break;
                    case CLOSE:
                        update(true);
                        break;
                }

                break;
        }
    }

    /**
     * The owner sees action labels (close or reopen) on the same green button, with the selected
     * state marking a closed post. Other users see a status label (in progress or done) on a plain
     * colored background, and their selected state is left unchanged.
     */
    private void updateUI(byte status) {
        switch (LostAndFoundStatus.fromCode(status)) {
            case OPEN:
                if (isOwner) {
                    tvOnoff.setText(context.getString(R.string.deal_close));
                    tvOnoff.setBackgroundResource(R.drawable.button_rec_green_light);
                    tvOnoff.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_theme));
                    tvOnoff.setSelected(false);
                } else {
                    tvOnoff.setText(context.getString(R.string.deal_in_progress));
                    tvOnoff.setBackgroundResource(R.color.bg_deal_in_progress);
                    tvOnoff.setTextColor(ContextCompat.getColor(context, R.color.text_white));
                }

                break;
            case CLOSE:
                if (isOwner) {
                    tvOnoff.setText(context.getString(R.string.deal_reopen));
                    tvOnoff.setBackgroundResource(R.drawable.button_rec_green_light);
                    tvOnoff.setTextColor(ContextCompat.getColor(context, R.color.text_white));
                    tvOnoff.setSelected(true);
                } else {
                    tvOnoff.setText(context.getString(R.string.deal_done));
                    tvOnoff.setBackgroundResource(R.color.bg_deal_done);
                    tvOnoff.setTextColor(ContextCompat.getColor(context, R.color.text_grey));
                }

                break;
        }
    }

    /**
     * isOpen is the target status. The request id mirrors it so that the callback can apply the
     * matching state without reading the response.
     */
    private void update(boolean isOpen) {
        LostAndFoundCommand cmd = new LostAndFoundCommand();
        cmd.setId(post.getPostDTO().getId());
        if (isOpen) {
            cmd.setStatus(LostAndFoundStatus.OPEN.getCode());
        } else {
            cmd.setStatus(LostAndFoundStatus.CLOSE.getCode());
        }

        UpdateLostAndFoundRequest request = new UpdateLostAndFoundRequest(context, cmd, post);
        if (isOpen) {
            request.setId(REST_ON);
        } else {
            request.setId(REST_OFF);
        }
        request.setRestCallback(this);
        handler.call(request.call());
    }

    /**
     * The new status comes from the request id, not the response. For example, clicking an open
     * post sends REST_OFF, and on completion dto becomes CLOSE, the owner sees the reopen label
     * with selected set to true, and a "closed" toast appears.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_ON:
                dto.setStatus(LostAndFoundStatus.OPEN.getCode());
                updateUI(LostAndFoundStatus.OPEN.getCode());
                ToastManager.showToastShort(context, context.getString(R.string.deal_opened));
                break;
            case REST_OFF:
                dto.setStatus(LostAndFoundStatus.CLOSE.getCode());
                updateUI(LostAndFoundStatus.CLOSE.getCode());
                ToastManager.showToastShort(context, context.getString(R.string.deal_closed));
                break;
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                handler.progressShow();
                break;
            case DONE:
            case QUIT:
                handler.progressHide();
                break;
        }
    }
}

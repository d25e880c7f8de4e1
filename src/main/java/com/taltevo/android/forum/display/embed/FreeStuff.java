/*
 * Renders a post's embedded free-stuff item as one toggle label, and lets the post's creator
 * switch it between open and closed through a REST update. newView inflates the label, and
 * bindView parses the embedded JSON into dto and works out ownership. A click sends an
 * UpdateFreeStuffRequest with this object as its callback, and only onRestComplete changes dto's
 * status and the label. The PostHandler shows progress while the request runs.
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
import com.taltevo.android.rest.forum.UpdateFreeStuffRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.FreeStuffCommand;
import com.taltevo.rest.forum.FreeStuffDTO;
import com.taltevo.rest.forum.FreeStuffStatus;

public class FreeStuff extends PostView implements View.OnClickListener, RestCallback {

    /**
     * Request ids that let the single onRestComplete callback tell a reopen request (REST_ON) from
     * a close request (REST_OFF).
     */
    private static final int REST_ON = 1;
    private static final int REST_OFF = 2;

    /**
     * Set in bindView by comparing the post creator's uid with the local user's; it picks the
     * label style in updateUI and decides whether clicks do anything.
     */
    private boolean isOwner = false;
    private TextView tvOnoff;

    /**
     * Parsed embedded item whose status a click toggles; it changes only after the server confirms
     * the update.
     */
    private FreeStuffDTO dto;

    public FreeStuff(Activity context, PostHandler handler, byte mode) {
        super(context, handler, mode);
    }

    @Override
    public View newView() {
        View layout = View.inflate(context, R.layout.embed_onoff, null);
        tvOnoff = (TextView) layout.findViewById(R.id.tv_onoff);
        tvOnoff.setOnClickListener(this);
        return layout;
    }

    @Override
    public void bindView() {
        // A null result leaves isOwner and the label as they were, and makes later clicks return
        // early.
        dto = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), FreeStuffDTO.class);
        if (dto != null) {
            isOwner = post.getPostDTO().getCreatorUid() == LocalPreferences.getUid(context);
            updateUI(dto.getStatus());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_onoff) {//当且仅当本人可切换状态
            if (isOwner) {
                if (dto == null) {
                    return;
                }

                // An OPEN item sends update(false) to close it, and a CLOSE item sends
                // update(true) to reopen it; the local status is left alone until the reply
                // arrives.
                switch (FreeStuffStatus.fromCode(dto.getStatus())) {
                    case OPEN:
                        update(false);
                        break;
                    case CLOSE:
                        update(true);
                        break;
                }
            }
        }
    }

    /**
     * Writes to tvOnoff, so newView must have run first. Owners see the action they can take,
     * close or reopen, and the selected state marks a closed item; other users see a read-only
     * in-progress or done label with its own colours.
     */
    private void updateUI(byte status) {
        switch (FreeStuffStatus.fromCode(status)) {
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
     * A true argument asks for OPEN and tags the request REST_ON; false asks for CLOSE and tags it
     * REST_OFF. For example, a click on a closed item gives status OPEN with id 1.
     */
    private void update(boolean v) {
        FreeStuffCommand command = new FreeStuffCommand();
        command.setId(post.getPostDTO().getId());
        if (v) {
            command.setStatus(FreeStuffStatus.OPEN.getCode());
        } else {
            command.setStatus(FreeStuffStatus.CLOSE.getCode());
        }
        UpdateFreeStuffRequest request = new UpdateFreeStuffRequest(context, command, post);
        if (v) {
            request.setId(REST_ON);
        } else {
            request.setId(REST_OFF);
        }
        request.setRestCallback(this);
        handler.call(request.call());

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_ON:
                dto.setStatus(FreeStuffStatus.OPEN.getCode());
                updateUI(FreeStuffStatus.OPEN.getCode());
                ToastManager.showToastShort(context, context.getString(R.string.deal_opened));
                break;
            case REST_OFF:
                dto.setStatus(FreeStuffStatus.CLOSE.getCode());
                updateUI(FreeStuffStatus.CLOSE.getCode());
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

/*
 * Shows an owner-toggleable deal status button embedded in a forum post. bindView parses the
 * post's embedded JSON into a status record and checks whether the current user created the post.
 * updateUI then styles the single button for the open or closed state, differently for the owner
 * and for other viewers. A click by the owner sends an update request asking for the opposite
 * status. The stored status and the button change only when that request completes, while the
 * request's state changes show and hide the handler's progress indicator.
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
import com.taltevo.android.rest.forum.UpdateUsedAndRentalRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.UsedAndRentalCommand;
import com.taltevo.rest.forum.UsedAndRentalDTO;
import com.taltevo.rest.forum.UsedAndRentalStatus;

public class UsedAndRental extends PostView implements View.OnClickListener, RestCallback {

    /**
     * Request ids that record which status was asked for, so onRestComplete can tell an open
     * request (REST_ON) from a close request (REST_OFF).
     */
    private static final int REST_ON = 1;
    private static final int REST_OFF = 2;

    private TextView tvOnoff;

    /**
     * Parsed embed status, used to pick the next toggle direction and updated in place after a
     * successful request, so a second click flips back.
     */
    private UsedAndRentalDTO dto;

    private boolean isOwner = false;

    public UsedAndRental(Activity activity, PostHandler handler, byte valuesId) {
        super(activity, handler, valuesId);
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
        dto = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), UsedAndRentalDTO.class);

        // A null result returns before updateUI, leaving the button unstyled, and makes onClick
        // ignore clicks.
        if(dto == null) {
            return;
        }

        // Only the creator may toggle; everyone else sees a read-only label.
        isOwner = (post.getPostDTO().getCreatorUid() == LocalPreferences.getUid(context));

        byte status = dto.getStatus();
        updateUI(status);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_onoff) {
            return;
        }

        if (!isOwner) {
            return;
        }

        if(dto == null) {
            return;
        }

        byte status = dto.getStatus();
        // Requests the opposite state: an OPEN deal calls update(false), which asks for CLOSE, and
        // a CLOSE deal calls update(true), which asks for OPEN.
        switch (UsedAndRentalStatus.fromCode(status)) {
            case OPEN:
                update(false);
                break;
            case CLOSE:
                update(true);
                break;
        }
    }

    private void updateUI(byte status){
        switch (UsedAndRentalStatus.fromCode(status)){
            case OPEN:
                // Both owner states use the same background drawable; only the text, text colour
                // and selected flag differ between open and closed.
                if(isOwner) {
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
                if(isOwner){
                    tvOnoff.setText(context.getString(R.string.deal_reopen));
                    tvOnoff.setBackgroundResource(R.drawable.button_rec_green_light);
                    tvOnoff.setTextColor(ContextCompat.getColor(context, R.color.text_white));
                    tvOnoff.setSelected(true);
                }else {
                    tvOnoff.setText(context.getString(R.string.deal_done));
                    tvOnoff.setBackgroundResource(R.color.bg_deal_done);
                    tvOnoff.setTextColor(ContextCompat.getColor(context, R.color.text_grey));
                }
                break;
        }
    }

    /**
     * submit true requests OPEN and false requests CLOSE; the request id mirrors that choice so
     * the completion callback applies the same status.
     */
    private void update(boolean submit) {
        UsedAndRentalCommand command = new UsedAndRentalCommand();
        command.setId(post.getPostDTO().getId());
        if(submit){
            command.setStatus(UsedAndRentalStatus.OPEN.getCode());
        }else {
            command.setStatus(UsedAndRentalStatus.CLOSE.getCode());
        }

        UpdateUsedAndRentalRequest request = new UpdateUsedAndRentalRequest(context, command, post);
        if(submit) {
            request.setId(REST_ON);
        } else {
            request.setId(REST_OFF);
        }
        request.setRestCallback(this);
        // The UI is not changed here; it waits for onRestComplete.
        this.handler.call(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Status and button are set from the request id, not from the response body.
        switch (request.getId()) {
            case REST_ON:
                dto.setStatus(UsedAndRentalStatus.OPEN.getCode());
                updateUI(UsedAndRentalStatus.OPEN.getCode());
                ToastManager.showToastShort(context, context.getString(R.string.deal_opened));
                break;
            case REST_OFF:
                dto.setStatus(UsedAndRentalStatus.CLOSE.getCode());
                updateUI(UsedAndRentalStatus.CLOSE.getCode());
                ToastManager.showToastShort(context, context.getString(R.string.deal_closed));
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows progress; QUIT and DONE both hide it, so a request that quits also clears
        // the indicator.
        switch (state) {
            case RUNNING: {
                this.handler.progressShow();
                break;
            }
            case QUIT:
            case DONE: {
                this.handler.progressHide();
                break;
            }
        }
    }
}

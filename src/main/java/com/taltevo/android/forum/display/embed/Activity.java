/*
 * Renders an activity embedded in a forum post and turns its option button and check-in strip into
 * actions. bindView parses the post's embedded JSON into activityDTO, then updateUi fills in the
 * counts and cover, and optionsDispatch picks the button and strip states from the post creator,
 * the user's activity status and the process status. Clicks act on the option and extra fields, so
 * they follow whatever the last dispatch chose. Enroll and cancel are sent as REST requests
 * through the handler with this view as callback, and onRestComplete swaps in the returned
 * activity and redraws.
 */
package com.taltevo.android.forum.display.embed;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.activity.ActivityConstants;
import com.taltevo.android.modual.activity.ActivityUtils;
import com.taltevo.android.modual.activity.activity.ActivityQrCheckinActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.activity.CancelSignupRequest;
import com.taltevo.android.rest.activity.SignUpRequest;
import com.taltevo.android.sdk.widget.dialog.GetCountDialog;
import com.taltevo.android.sdk.widget.dialog.GetCountDialogItem;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.ActivityDetailActivity;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityCancelSignupCommand;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ActivityListResponse;
import com.taltevo.rest.activity.ActivitySignupCommand;
import com.taltevo.rest.activity.CancelSignupRestResponse;
import com.taltevo.rest.activity.SignupRestResponse;

import java.util.ArrayList;

/**
 * Displays an embedded activity post with its enroll, cancel, detail and check-in options.
 */
public class Activity extends PostView implements View.OnClickListener, ActivityConstants, RestCallback {
    private static final String TAG = Activity.class.getName();

    /**
     * Ids set on outgoing requests so that onRestComplete can tell which response arrived and
     * which response type to cast to.
     */
    private static final int REST_ENROLL = 1;
    private static final int REST_ENROLL_CANCEL = 2;

    /**
     * States of the check-in strip, kept in extra and read by onClick when the strip is tapped.
     */
    private static final int EXTRA_CHECK_IN = 1;
    private static final int EXTRA_TO_BE_CONFIRMED = 2;
    private static final int EXTRA_INVALID = 3;

    /**
     * States of the option button, kept in option; OPTION_INVALID stays in place until a dispatch
     * sets another state.
     */
    private static final int OPTION_ENROLL = 1;
    private static final int OPTION_ENROLL_CANCEL = 2;
    private static final int OPTION_DETAIL = 3;
    private static final int OPTION_CHECK_IN = 4;
    private static final int OPTION_END = 5;
    private static final int OPTION_INVALID = 6;

    /**
     * Null until bindView parses it, and replaced by the server's copy after each enroll or
     * cancel.
     */
    private ActivityDTO activityDTO;
    private int option = OPTION_INVALID;
    private int extra = EXTRA_INVALID;
    private RelativeLayout layoutOptions;
    private RelativeLayout layoutCheckin;
    private NetworkImageView imgCover;
    private TextView tvOptionDisplay;
    private TextView tvExtraDisplay;
    private TextView tvEnrollCount;
    private TextView tvCheckinCount;

    public Activity(android.app.Activity context, PostHandler handler, byte bid) {
        super(context, handler, bid);
    }

    @Override
    public View newView() {
        // The child views are cached in fields that bindView, the dispatch helpers and onClick
        // use, so newView must run before any of them.
        View view = View.inflate(context, R.layout.embed_activity, null);
        tvOptionDisplay = (TextView) view.findViewById(R.id.tv_option_display);
        tvExtraDisplay = (TextView) view.findViewById(R.id.tv_extra_display);
        tvEnrollCount = (TextView) view.findViewById(R.id.tv_enroll_count);
        tvCheckinCount = (TextView) view.findViewById(R.id.tv_checkin_count);
        layoutOptions = (RelativeLayout) view.findViewById(R.id.layout_options);
        layoutCheckin = (RelativeLayout) view.findViewById(R.id.layout_checkin);
        imgCover = (NetworkImageView) view.findViewById(R.id.img_cover);

        // Both click targets share onClick, which branches on the view id.
        layoutOptions.setOnClickListener(this);
        layoutCheckin.setOnClickListener(this);

        return view;
    }

    @Override
    public void bindView() {
        //embedded json holds either an activity or a response wrapping one
        activityDTO = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), ActivityDTO.class);
        // A non-null activity id is the test that the JSON held a bare activity; otherwise the
        // same JSON is parsed again as a list response and its activity is taken.
        if (activityDTO != null && activityDTO.getActivityId() != null) {
            updateUi();
            return;
        }

        ActivityListResponse activityListResponse = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), ActivityListResponse.class);
        if (activityListResponse == null) {
            return;
        }

        // This can still be null, in which case updateUi returns at once.
        activityDTO = activityListResponse.getActivity();
        updateUi();
    }

    private void updateUi() {

        if (activityDTO == null) {
            return;
        }

        // A null count leaves the text view as it was rather than clearing it.
        if (activityDTO.getEnrollUserCount() == null) {

        } else {
            tvEnrollCount.setText(String.valueOf(activityDTO.getEnrollUserCount()));
        }

        if (activityDTO.getCheckinUserCount() == null) {

        } else {
            tvCheckinCount.setText(String.valueOf(activityDTO.getCheckinUserCount()));
        }

        // With no poster URL the cover is hidden; otherwise the image is loaded and shown.
        if (Utils.isNullString(activityDTO.getPosterUrl())) {
            imgCover.setVisibility(View.GONE);
        } else {
            RequestManager.applyPortrait(imgCover, activityDTO.getPosterUrl());
            imgCover.setVisibility(View.VISIBLE);
        }

        optionsDispatch();
    }

    private void optionsDispatch() {

        // The post's creator always gets the selected detail button and no strip, whatever their
        // own activity status.
        if (post.getPostDTO().getCreatorUid().longValue() == LocalPreferences.getUid(context)) {
            option(true, true, true, OPTION_DETAIL);
            extra(false);
            return;
        }

        // With no status neither option nor extra changes, so the button keeps its previous state,
        // which is OPTION_INVALID on a first bind.
        if (activityDTO.getUserActivityStatus() == null) {
            return;
        }

        // Status 1 with process status 0, 1 or 2 offers an enabled, unselected enroll button;
        // process status 3 shows the disabled ended button. Process values outside 0 to 3 change
        // nothing.
        switch (activityDTO.getUserActivityStatus()) {
            case 1:
                switch (activityDTO.getProcessStatus()) {
                    case 0:
                        option(true, true, false, OPTION_ENROLL);
                        extra(false);
                        break;
                    case 1:
                        option(true, true, false, OPTION_ENROLL);
                        extra(false);
                        break;
                    case 2:
                        option(true, true, false, OPTION_ENROLL);
                        extra(false);
                        break;
                    case 3:
                        option(false, false, false, OPTION_END);
                        extra(false);
                        break;
                }

                break;
            // Status 2 with process status 0 to 2 offers cancel; the strip shows to-be-confirmed
            // when needConfirm holds, check-in when only needCheckin holds, and is hidden
            // otherwise, so confirmation takes precedence.
            case 2:
                switch (activityDTO.getProcessStatus()) {
                    case 0:
                    case 1:
                    case 2:
                        option(true, true, true, OPTION_ENROLL_CANCEL);

                        if (ActivityUtils.needConfirm(activityDTO)) {
                            extra(true, EXTRA_TO_BE_CONFIRMED);
                        } else if (ActivityUtils.needCheckin(activityDTO)) {
                            extra(true);
                        } else {
                            extra(false);
                        }

                        break;
                    case 3:
                        option(false, false, false, OPTION_END);
                        extra(false);
                        break;
                }
                break;
            // Status 3 only offers the detail screen.
            case 3:
                option(true, true, true, OPTION_DETAIL);
                extra(false);
                break;
            // Status 4 turns the button itself into check-in when needCheckin holds, otherwise
            // into details; the strip is hidden either way.
            case 4:
                if (ActivityUtils.needCheckin(activityDTO)) {
                    option(true, true, true, OPTION_CHECK_IN);
                    extra(false);

                } else {
                    option(true, true, true, OPTION_DETAIL);
                    extra(false);
                }
                break;
        }
    }

    /**
     * Enabled and selected are applied to the layout, and selected to the label too; options is
     * stored before the text switch, so even a value with no case still drives onClick.
     */
    private void option(boolean visible, boolean enabled, boolean selected, int options) {
        layoutOptions.setEnabled(enabled);
        layoutOptions.setSelected(selected);
        tvOptionDisplay.setSelected(selected);

        option = options;
        switch (options) {
            case OPTION_ENROLL:
                tvOptionDisplay.setText(R.string.activity_enroll);
                break;

            case OPTION_ENROLL_CANCEL:
                tvOptionDisplay.setText(R.string.activity_enroll_cancel);
                break;

            case OPTION_DETAIL:
                tvOptionDisplay.setText(R.string.activity_details);
                break;

            case OPTION_CHECK_IN:
                tvOptionDisplay.setText(R.string.activity_check_in);
                break;

            case OPTION_END:
                tvOptionDisplay.setText(R.string.activity_ended);
                break;

            case OPTION_INVALID:
                tvOptionDisplay.setText(R.string.invalid);
                break;

            default:
                break;
        }
    }

    /**
     * Hiding the strip still records EXTRA_CHECK_IN, but a GONE view receives no clicks, so that
     * value is never acted on.
     */
    private void extra(boolean visible) {
        extra(visible, EXTRA_CHECK_IN);
    }

    private void extra(boolean visible, int extras) {
        if (visible) {
            // The root view is made fully opaque whenever the strip is shown.
            view.setAlpha(1.0f);
            layoutCheckin.setVisibility(View.VISIBLE);
        } else {
            layoutCheckin.setVisibility(View.GONE);
        }

        // Stored for onClick to read when the strip is tapped.
        extra = extras;
        switch (extras) {
            case EXTRA_TO_BE_CONFIRMED:
                tvExtraDisplay.setText(R.string.activity_to_be_confirmed);
                break;
            case EXTRA_CHECK_IN:
                tvExtraDisplay.setText(R.string.activity_check_in);
                break;
            case EXTRA_INVALID:
                tvExtraDisplay.setText(R.string.invalid);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_options:
                ELog.d(TAG, "option = " + option);

                // Taps before a successful bind do nothing.
                if (activityDTO == null) {
                    return;
                }

                // OPTION_END and OPTION_INVALID fall through without action.
                switch (option) {
                    case OPTION_CHECK_IN:
                        checkin();
                        break;
                    case OPTION_ENROLL:
                        enroll();
                        break;
                    case OPTION_ENROLL_CANCEL:
                        enrollCancel();
                        break;
                    case OPTION_DETAIL:
                        // The detail screen receives the activity serialized back to JSON.
                        ActivityDetailActivity.actionActivity(this.context, GsonHelper.toJson(this.activityDTO));
                        break;
                    case OPTION_END:

                        break;
                    case OPTION_INVALID:
                        break;
                }
                break;

            case R.id.layout_checkin:
                if (activityDTO == null) {
                    return;
                }

                // The to-be-confirmed state only explains itself with a toast; nothing is sent.
                switch (extra) {
                    case EXTRA_CHECK_IN:
                        checkin();
                        break;
                    case EXTRA_TO_BE_CONFIRMED:
                        ToastManager.showToastShort(this.context, this.context.getString(R.string.activity_need_confirm));
                        break;
                    case EXTRA_INVALID:

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }


    private void enroll() {

        // The listener reads items 0 and 1 as adults and children, relying on the order in which
        // EnrollCountDialog.addItem adds them.
        EnrollCountDialog enrollCountDialog = new EnrollCountDialog(context, context.getString(R.string.activity_enroll), new GetCountDialog.OnConfirmClickedListener() {
            @Override
            public void onConfirmClicked(ArrayList<GetCountDialogItem> getCountDialogItems) {
                int adultCount = getCountDialogItems.get(0).getCount();
                int childCount = getCountDialogItems.get(1).getCount();

                // For example 0 adults and 0 children gives a toast and no request, while 2 adults
                // and 1 child calls enroll(2, 1).
                if ((adultCount + childCount) == 0) {
                    ToastManager.showToastLong(context, context.getString(R.string.forum_activity_sign_up_count));
                    return;
                }

                enroll(adultCount, childCount);
            }

            @Override
            public void onCancelClicked() {

            }
        });
        enrollCountDialog.show();
    }

    private void enroll(int adultCount, int childCount) {
        ActivitySignupCommand activitySignupCommand = new ActivitySignupCommand();
        activitySignupCommand.setActivityId(activityDTO.getActivityId());
        activitySignupCommand.setAdultCount(adultCount);
        activitySignupCommand.setChildCount(childCount);

        // The id REST_ENROLL routes the reply to the signup branch of onRestComplete; the handler
        // runs the call.
        SignUpRequest signUpRequest = new SignUpRequest(context, activitySignupCommand, activityDTO);
        signUpRequest.setId(REST_ENROLL);
        signUpRequest.setRestCallback(this);
        handler.call(signUpRequest.call());
    }

    private void enrollCancel() {
        ActivityCancelSignupCommand activityCancelSignupCommand = new ActivityCancelSignupCommand();
        activityCancelSignupCommand.setActivityId(activityDTO.getActivityId());
        // The id REST_ENROLL_CANCEL routes the reply to the cancel branch of onRestComplete.
        CancelSignupRequest cancelSignupRequest = new CancelSignupRequest(context, activityCancelSignupCommand, activityDTO);
        cancelSignupRequest.setId(REST_ENROLL_CANCEL);
        cancelSignupRequest.setRestCallback(this);
        handler.call(cancelSignupRequest.call());
    }

    private void checkin() {
        // Both the check-in button state and the check-in strip lead here, to the QR check-in
        // screen for this activity.
        ActivityQrCheckinActivity.actionActivity(this.context, this.activityDTO);
    }


    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        int id = request.getId();
        switch (id) {
            case REST_ENROLL:
                // The cast is valid only because REST_ENROLL is set solely on SignUpRequest; the
                // returned activity replaces the local one, so the button moves to its new state.
                SignupRestResponse signupRestResponse = (SignupRestResponse) response;
                activityDTO = signupRestResponse.getResponse();
                updateUi();
                break;
            case REST_ENROLL_CANCEL:
                CancelSignupRestResponse cancelSignupRestResponse = (CancelSignupRestResponse) response;
                activityDTO = cancelSignupRestResponse.getResponse();
                updateUi();
                break;
        }
        // True is returned for every id, including ids this view never set.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {

        // Nothing is handled here, so the activity and the UI stay as they were before the
        // request.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // The handler's progress indicator shows while a request runs and hides on DONE or QUIT;
        // other states are ignored.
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

    /**
     * Asks for the number of adults and children to enroll.
     */
    private class EnrollCountDialog extends GetCountDialog {

        EnrollCountDialog(Context context, String title, OnConfirmClickedListener onConfirmClickedListener) {
            super(context, title, onConfirmClickedListener);
        }

        @Override
        public void addItem(ArrayList<GetCountDialogItem> list) {
            // Adults must be added first and children second, since the confirm listener reads the
            // list by index.
            list.add(new GetCountDialogItem(Activity.this.context, Activity.this.context.getString(R.string.forum_activity_adult), 1));

            list.add(new GetCountDialogItem(Activity.this.context, Activity.this.context.getString(R.string.forum_activity_children), 0));
        }
    }
}

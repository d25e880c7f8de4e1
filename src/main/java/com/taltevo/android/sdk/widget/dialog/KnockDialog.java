/*
 * Lets the user type a note for an address and sends it as a text message when Send is tapped. It
 * uses the same input layout as the generic input dialog, but fixes the title and button labels
 * and shows the address as the hint. A text watcher keeps the Send button grey and unclickable
 * while the field is empty. On Send the dialog dismisses, and knockMsg then builds a
 * SendMessageCommand and queues it through RestRequestManager. Cancel only dismisses, and nothing
 * is reported back to the caller.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.message.conversation.data.BodyType;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.SendMessageRequest;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.messaging.MessageChannel;
import com.taltevo.rest.user.MessageChannelType;
import com.taltevo.rest.user.SendMessageCommand;

import java.util.ArrayList;

public class KnockDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvOk;

    private EditText etInput;

    /**
     * Used only as the field's hint.
     */
    private String address;
    /**
     * Becomes the token of the address channel in knockMsg.
     */
    private long addressId;

    public KnockDialog(Activity context, String address, long addressId) {
        super(context);
        this.address = address;
        this.addressId = addressId;
        initViews();
    }

    private void initViews(){
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        Window window = getWindow();
        // Must come before setContentView below, since feature requests fail once content has been
        // added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        onWindowAttributesChanged(lp);
        this.setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_input);

        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvCancel = (TextView)findViewById(R.id.tv_cancel);
        tvOk = (TextView)findViewById(R.id.tv_ok);
        etInput = (EditText)findViewById(R.id.et_content);
        tvTitle.setText(R.string.menu_leave_note);
        etInput.setHint(address);
        tvCancel.setText(R.string.button_cancel);
        tvOk.setText(R.string.button_send);
        // Starts grey because the field has no prefilled text.
        tvOk.setTextColor(ContextCompat.getColor(getContext(), com.taltevo.android.sdk.R.color.text_grey));
        tvOk.setClickable(false);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Applies the same rule as the initial state: theme color and clickable only when
                // there is text.
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    etInput.setError(null);
                    tvOk.setTextColor(ContextCompat.getColor(getContext(), com.taltevo.android.sdk.R.color.sdk_color_theme));
                    tvOk.setClickable(true);
                }
                else {
                    tvOk.setTextColor(ContextCompat.getColor(getContext(), com.taltevo.android.sdk.R.color.text_grey));
                    tvOk.setClickable(false);
                }
            }
        });

        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        // Shows the keyboard as soon as the dialog opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_ok) {
            // Taps on Send do nothing while the field is empty.
            if (!TextUtils.isEmpty(etInput.getText())) {
                dismiss();
                // Reads the text after dismiss; the EditText still holds what was typed.
                knockMsg(addressId, etInput.getText().toString());
            }
        }
        else if(v.getId() == R.id.tv_cancel){
            dismiss();
        }
    }

    // Sends the note as a text message addressed to the address channel
    private void knockMsg(long addresId, String body) {
        // The address id is sent as a decimal string token, so 42 becomes "42".
        MessageChannel channel = new MessageChannel(MessageChannelType.ADDRESS.getCode(), String.valueOf(addresId));
        ArrayList<MessageChannel> channels = new ArrayList<>();
        // The channel list holds the sender's own user channel first, then the address channel.
        channels.add(new MessageChannel(MessageChannelType.USER.getCode(), String.valueOf(LocalPreferences.getUid(getContext()))));
        channels.add(channel);
        SendMessageCommand cmd = new SendMessageCommand();
        cmd.setAppId(1L);
        cmd.setDeliveryOption(7);
        cmd.setChannels(channels);
        // Uses the same stored uid as the user channel above.
        cmd.setSenderUid(LocalPreferences.getUid(getContext()));
        cmd.setBody(body);
        cmd.setBodyType(BodyType.TEXT.getCode());
        // Takes the message's context type and token from the address channel, not the user
        // channel.
        cmd.setContextType(channel.getChannelType());
        cmd.setContextToken(channel.getChannelToken());
        SendMessageRequest request = new SendMessageRequest(getContext(), cmd);
        // Queues the request once the dialog is already dismissed; this class does not handle the
        // response.
        RestRequestManager.addRequest(request.call(), this);
    }
}

/*
 * A centered dialog that shows a person's avatar, name and optional description, with a text field
 * for writing them a message. Item carries those values plus the recipient's uid. The OK label
 * turns the theme color once the field has text and goes grey when the field is emptied. Pressing
 * OK with text dismisses the dialog, notifies the listener, and then sends the text as a private
 * message to that uid through the app's message session manager. Cancel only dismisses.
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
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.Console;
import com.taltevo.android.message.conversation.ConversationConfig;
import com.taltevo.android.message.conversation.MessageSessionManager;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.Utils;

/**
 * 输入框
 */
public class HiDialog extends Dialog implements View.OnClickListener {

    /**
     * A plain value holder that initViews and onClick read directly; uid picks the one-to-one
     * session that the message is sent on.
     */
    public static class Item {
        String avatar;
        String displayName;
        String desc;
        long uid;

        public Item(String avatar, String displayName, String desc, long uid) {
            this.avatar = avatar;
            this.displayName = displayName;
            this.desc = desc;
            this.uid = uid;
        }
    }

    private Item mItem;
    private TextView tvOk;
    private TextView tvCancel;
    private TextView tvDesc;
    private TextView tvDisplayName;
    private CircleImageView imgAvatar;
    private EditText etInput;
    private OnHiDialogListener mListener;
    /**
     * Kept as an Activity because the color lookups in the text watcher and the Console in
     * privateMsg both take it.
     */
    private Activity context;

    public interface OnHiDialogListener {
        void onEditDone();
    }

    public HiDialog(Activity context, Item item, OnHiDialogListener listener) {
        super(context);
        this.context = context;
        this.mListener = listener;
        this.mItem = item;
        initViews();
    }

    private void initViews() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        Window window = getWindow();
        // This must come before setContentView below, or Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_hi);

        imgAvatar = (CircleImageView) findViewById(R.id.img_avatar);
        tvDisplayName = (TextView) findViewById(R.id.tv_display_name);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        etInput = (EditText) findViewById(R.id.et_content);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvOk = (TextView) findViewById(R.id.tv_ok);

        tvDisplayName.setText(mItem.displayName);
        // An empty description hides the line entirely instead of leaving a blank gap.
        if (Utils.isNullString(mItem.desc)) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setText(mItem.desc);
        }
        // Loads the avatar from mItem.avatar and passes the default person drawable along with it.
        RequestManager.applyPortrait(imgAvatar, R.drawable.default_avatar_person, mItem.avatar);

        // Asks for the keyboard to show as soon as the dialog opens, so the user can type straight
        // away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only this callback acts: clearing the field greys and disables OK, while typing
                // restores the theme color, clears any error shown on the field and enables OK
                // again.
                if (null == s || TextUtils.isEmpty(s.toString())) {
                    tvOk.setTextColor(ContextCompat.getColor(context, com.taltevo.android.sdk.R.color.text_grey));
                    tvOk.setClickable(false);
                    return;
                } else {
                    etInput.setError(null);
                    tvOk.setTextColor(ContextCompat.getColor(context, com.taltevo.android.sdk.R.color.sdk_color_theme));
                    tvOk.setClickable(true);
                }
            }
        });
        tvCancel.setOnClickListener(this);
        // Setting a click listener makes tvOk clickable, so OK is live before the first keystroke
        // even though the field is empty.
        tvOk.setOnClickListener(this);

    }

    public String getContent() {
        // Returns an empty string rather than null when no input field was bound.
        if (etInput == null) {
            return "";
        }

        return etInput.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            // Covers the state before any typing, when OK is still clickable with an empty field.
            if (TextUtils.isEmpty(etInput.getText())) {
                return;
            }
            // The dialog is dismissed and the listener notified before the message is sent.
            dismiss();
            if (mListener != null) {
                mListener.onEditDone();
            }
            privateMsg(mItem.uid, etInput.getText().toString());
        } else if (v.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }

    private void privateMsg(long uid, String message) {
        // Looks up the user-to-user session for uid, wraps it in a config with back2main off and
        // no title, and sends the text through a Console built on this activity.
        MessageSessionManager instance = TaltevoApp.getUserMessageApp().getMessageSessionManager();
        MessageSession userToUserSession = instance.getUserToUserSession(uid);
        ConversationConfig config = new ConversationConfig();
        config.messageSession = userToUserSession;
        config.back2main = false;
        config.title = null;
        Console c = new Console(context, config);
        c.getConversation().sendText(message);
    }
}

/*
 * Shows a centered, untitled dialog on a transparent background while a voice clip is recorded,
 * with an animated record icon and a hint label. setRecordState switches between the recording
 * look and a cancel look. Both the constructor and setRecordState post their view changes to the
 * UI thread through the activity, so the context passed in must be an Activity.
 */
package com.taltevo.android.message.conversation.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;

public class VolumeDialog extends Dialog {
    private ImageView mView;
    private AnimationDrawable mDrawable;
    private TextView mTextView;
    private Activity mActivity;

    public VolumeDialog(Context context) {
        super(context);
        // This cast throws ClassCastException for a context that is not an Activity.
        mActivity = (Activity) context;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // A dim amount of zero leaves the screen behind the dialog undimmed.
        lp.dimAmount = 0;

        Window window = getWindow();
        window.setWindowAnimations(R.style.voice_dialog_anim);
        // requestFeature must run before setContentView below, or the window throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.color.bg_transparent);

        // Applies the gravity and dim changes made to lp.
        onWindowAttributesChanged(lp);

        setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_volume);
        mView = (ImageView) findViewById(R.id.iv_volume_dialog);
        mTextView = (TextView) findViewById(R.id.tv_volume_dialog);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDrawable = (AnimationDrawable) ContextCompat.getDrawable(mActivity, R.drawable.voice_record);
                mView.setImageDrawable(mDrawable);
                // An AnimationDrawable stays on its first frame until start is called.
                mDrawable.start();
            }
        });
    }

    public void setRecordState(final boolean isCancel) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isCancel) {
                    // The static cancel icon replaces the animation, so going back to recording
                    // must set a new one.
                    mView.setImageResource(R.drawable.ic_cancel_record);
                    mTextView.setText(R.string.dialog_voice_cancel);
                    mTextView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.voice_cancel));
                } else {
                    // Reloads and restarts the animation, because the cancel branch swapped it for
                    // a static icon.
                    mDrawable = (AnimationDrawable) ContextCompat.getDrawable(mActivity, R.drawable.voice_record);
                    mView.setImageDrawable(mDrawable);
                    mDrawable.start();
                    mTextView.setText(R.string.dialog_slip_to_cancel_record);
                    mTextView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.sdk_color_theme));
                }
            }
        });
    }
}

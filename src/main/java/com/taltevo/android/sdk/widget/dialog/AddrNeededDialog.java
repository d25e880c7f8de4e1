/*
 * Shows a centered, non-dismissable-by-touch prompt whose button reports onAuthVerity to the
 * listener and closes the dialog. Any other way the dialog is dismissed, such as the back key,
 * reports onCancel instead. The isAuthVeritied flag, set before dismiss, tells the dismiss handler
 * which case applies.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;

public class AddrNeededDialog  extends Dialog implements View.OnClickListener {

	private Context mContext = null;

	private OnAuthVerity mListener = null;
	
	/**
	 * Set only on the button path; the dismiss listener reads it to skip onCancel.
	 */
	private boolean isAuthVeritied = false;
	
	private String descString;

	public interface OnAuthVerity {
		void onAuthVerity();
		void onCancel();
	}

	public AddrNeededDialog(Context context, OnAuthVerity listener, String desc) {
		super(context);
		this.mContext = context;
		this.mListener = listener;
		descString = desc;
		isAuthVeritied = false;
		initView();
	}

	private void initView() {
		//设置Dialog从屏幕中间弹出
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;

		final Window window = getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawableResource(android.R.color.transparent);

		onWindowAttributesChanged(params);
		// Touching outside does nothing, so the button or back key are the ways out.
		setCanceledOnTouchOutside(false);

		// Content width is four fifths of the display, so a 1080 px wide screen gives an 864 px
		// wide dialog.
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_request, null);
		//设置Dialog宽度为屏幕宽度的4/5
		setContentView(view, new ViewGroup.LayoutParams(StaticUtils.getDisplayWidth() * 4 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		((TextView) findViewById(R.id.dialog_tv_re_title)).setText(R.string.dialog_title_hint);
		((TextView) findViewById(R.id.dialog_tv_re_title)).setGravity(Gravity.CENTER);
		// With a null or empty description the grey content keeps the layout's own text.
		if(!Utils.isNullString(descString)){
			((TextView) findViewById(R.id.dialog_tv_re_content_grey)).setText(descString);
		}
			
		
		findViewById(R.id.dialog_btn_re_button).setOnClickListener(this);
		
		// Runs on every dismissal, including the button's own, so onCancel depends on the flag.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mListener != null) {
					if (!isAuthVeritied) {
						mListener.onCancel();
					}
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id != R.id.dialog_btn_re_button)
			return;

		// Without a listener the click is ignored and the dialog stays open.
		if (mListener == null)
			return;

		mListener.onAuthVerity();
		// Must be set before dismiss below, because dismiss triggers the listener that would
		// otherwise also call onCancel.
		isAuthVeritied = true;

		dismiss();
	}

}

/*
 * Shows a bottom-anchored sheet for a given phone number with three buttons: open the dialer
 * prefilled with it, open the contact-insert screen carrying it, or just close. Every constructor
 * stores the number and then runs init, which styles the window and wires the buttons. The call
 * and contact buttons each dismiss the dialog after launching their intent.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taltevo.android.R;

public class PhoneDialog extends Dialog {
	private String phoneNumber;

	protected PhoneDialog(Context context, boolean cancelable,
                          DialogInterface.OnCancelListener cancelListener, String phoneNumber) {
		super(context, cancelable, cancelListener);

		this.phoneNumber = phoneNumber;

		init(context);
	}

	public PhoneDialog(Context context, int theme, String phoneNumber) {
		super(context, theme);

		this.phoneNumber = phoneNumber;

		init(context);
	}

	public PhoneDialog(Context context, String phoneNumber) {
		super(context);

		this.phoneNumber = phoneNumber;

		init(context);
	}

	private void init(final Context context) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x = 0;
		// The window is pinned to the bottom edge through gravity, and these attributes are
		// applied by passing them to onWindowAttributesChanged below.
		params.y = -1000;
		params.gravity = Gravity.BOTTOM;
		this.onWindowAttributesChanged(params);
		this.setCanceledOnTouchOutside(true);

		Window window = getWindow();
		// This must come before setContentView below, because requesting a window feature after
		// content is set throws an AndroidRuntimeException.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawableResource(R.drawable.shape_bg_transparent);
		window.setWindowAnimations(R.style.bottom_dialog_anim);

		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_phone, null, false);
		// A minimum width far larger than any screen makes the inflated layout stretch to the full
		// window width.
		view.setMinimumWidth(10000);
		setContentView(view);

		Button buttonCall = (Button) view.findViewById(R.id.btn_call);
		Button buttonContact = (Button) view.findViewById(R.id.btn_contact);
		Button buttonCancel = (Button) view.findViewById(R.id.btn_cancel);

		buttonCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				// The number is appended unencoded to a tel: URI, and ACTION_DIAL only prefills
				// the dialer, so it needs no call permission.
				intent.setData(Uri.parse("tel:" + phoneNumber));
				context.startActivity(intent);
				dismiss();
			}
		});
		
		buttonContact.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
				intent.putExtra("phone", phoneNumber);
				context.startActivity(intent);
				dismiss();
			}
		});
		
		buttonCancel.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
}

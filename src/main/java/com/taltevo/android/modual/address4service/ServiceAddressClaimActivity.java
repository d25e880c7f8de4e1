/*
 * Collects a region, street address, contact name and mobile number for a service address, sends
 * them to the server, and returns RESULT_OK to the caller on success. The caller starts it through
 * actionForResult. Views are bound in onPostCreate, and tapping the region row opens
 * RegionActivity, whose result fills mRegionId and the region label. The save menu item checks the
 * fields in order, then sync builds the create command and closes the screen when the response
 * code is 200. Both the back key and the home button ask for confirmation before leaving.
 */
package com.taltevo.android.modual.address4service;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.region.RegionActivity;
import com.taltevo.android.rest.address.CreateServiceAddressRequest;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.tools.LoginUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.CreateServiceAddressCommand;
import com.taltevo.rest.techpark.company.ContactType;

/**
 * 服务地址认证
 */
public class ServiceAddressClaimActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	/**
	 * Request code that onActivityResult matches for the region picker's result.
	 */
	private static final int REQUEST_CODE_REGION = 1;
	
	private LinearLayout mLayoutRegion;
	private CleanableEditText mEtAddress;
	private CleanableEditText mEtName;
	private CleanableEditText mEtCellPhone;
	private TextView mTvRegion;
	
	//抽象的城市
	private Long mRegionId = null;
    /**
     * Text shown in the region row. Save is refused while mRegionId is still null, that is, until
     * a region result has arrived.
     */
    private String mRegionName = "";

	/**
	 * @param requestCode onActivityResult中抛回结果码
	 */
	public static void actionForResult(Activity activity, int requestCode) {
		// Started for a result so the caller can learn through requestCode whether an address was
		// created.
		Intent intent = new Intent(activity, ServiceAddressClaimActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_address_claim);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// initViews looks up views from the layout set in onCreate, so it must run after onCreate.
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_save, menu);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// The home button shows the same confirmation dialog as the back key.
		if(item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else if(item.getItemId() == R.id.menu_action_save) {
			// Checks run in a fixed order, and the first one that fails shows its toast and stops
			// the save.
			if (mRegionName == null || mRegionId == null) {
				ToastManager.showToastShort(this, R.string.add_addr_hint_no_city);
				return true;
			}
			if(TextUtils.isEmpty(mEtAddress.getText())) {
				ToastManager.showToastShort(this, R.string.add_addr_hint_detail_street);
				return true;
			}
			// The trimmed check catches a name typed as spaces only, such as "   ", which passes
			// isEmpty.
			if(TextUtils.isEmpty(mEtName.getText()) || Utils.isNullString(mEtName.getText().toString().trim())) {
				ToastManager.showToastShort(this, R.string.add_addr_hint_name);
				return true;
			}
			if(TextUtils.isEmpty(mEtCellPhone.getText())) {
				ToastManager.showToastShort(this, R.string.add_addr_hint_cellphone);
				return true;
			}
			// The format is checked only after the emptiness check, so an empty field gets the
			// cellphone hint instead of the format toast.
			if(LoginUtils.isPhoneNumber(mEtCellPhone.getText().toString()) == false) {
				ToastManager.showToastShort(this, R.string.toast_sign_in_correct_phone);
				return false;
			}
			sync();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void initViews() {
		mLayoutRegion = (LinearLayout)this.findViewById(R.id.layout_city);
		mTvRegion = (TextView)this.findViewById(R.id.tv_city);
		mEtAddress = (CleanableEditText)this.findViewById(R.id.et_address);
		mEtName = (CleanableEditText)this.findViewById(R.id.et_name);
		mEtCellPhone = (CleanableEditText)this.findViewById(R.id.et_cellphone);
		mLayoutRegion.setOnClickListener(this);
		mLayoutRegion.requestFocus();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker changes nothing, so any region chosen earlier is kept.
		if(resultCode != RESULT_OK)
			return;
		
		switch(requestCode) {
		case REQUEST_CODE_REGION :
			if (null == data) {
				return;
			}
			mRegionId = data.getExtras().getLong("region_id");
			mRegionName = data.getExtras().getString("region_name");
			// Choosing a region also clears the street field, so the street must be typed again
			// for the new region.
			mEtAddress.setText("");
			update();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.layout_city :
			needCity();
			break;
		}
	}
	
	private void needCity() {
		RegionActivity.request(this, 1);
	}

	private void update() {
		if (mRegionName == null) {
			return;
		}
		mTvRegion.setText(mRegionName);
	}
	
	private void sync() {
		final CreateServiceAddressCommand cmd = new CreateServiceAddressCommand();
		cmd.setRegionId(mRegionId);
		// The submitted address is the region label followed directly by the street text, with no
		// separator. For example, region "A" and street "B 5" become "AB 5".
		cmd.setAddress(mTvRegion.getText().toString() + mEtAddress.getText().toString());
		// The contact is always sent as a mobile number, which matches the phone check done on
		// save.
		cmd.setContactType(ContactType.MOBILE.getCode());
		cmd.setContactToken(mEtCellPhone.getText().toString());
		cmd.setContactName(mEtName.getText().toString());

		CreateServiceAddressRequest request = new CreateServiceAddressRequest(this, cmd);
		executeRequest(request.call());
		request.setRestCallback(new RestCallback() {
			
			@Override
			public void onRestStateChanged(RestRequestBase request,	RestRequestBase.RestState state) {
			}
			
			@Override
			public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
				return false;
			}
			
			@Override
			public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
				if(request == null || response == null) {
					return false;
				}
				// Only error code 200 counts as success: the caller gets RESULT_OK and this screen
				// closes. Any other code keeps the form open and shows the server's description.
				if(200 == response.getErrorCode()) {
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					ToastManager.showToastShort(ServiceAddressClaimActivity.this, response.getErrorDescription());
				}
				return true;
			}
		});
	}
	
	@Override
    public void onBackPressed() {
		// Cancel only closes the dialog. Confirm finishes the screen without setting a result.
		AlertDialog enterDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.prompt_dialog_title)
            .setMessage(R.string.dialog_service_addr_give_up_edit)
            .setNegativeButton(R.string.button_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
            .setPositiveButton(R.string.button_confirm,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }
            ).create();
		enterDialog.show();
    }
}

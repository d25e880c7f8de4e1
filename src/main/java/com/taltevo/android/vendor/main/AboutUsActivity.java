package com.taltevo.android.vendor.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.rest.user.AppAgreementsRequest;
import com.taltevo.android.support.common.Vendor;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.GetAppAgreementCommand;

public class AboutUsActivity extends BaseFragmentActivity implements View.OnClickListener, RestCallback{

	/**
	 * Starts this screen from any Context; the intent carries no extras.
	 */
	public static void action(Context context) {
		Intent intent = new Intent(context, AboutUsActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about_us);

		initViews();
		initListeners();
	}
	
	public void initViews(){

		//img about us
        int imgId = getResources().getIdentifier("ic_about", "drawable", getPackageName());
        ImageView imgAboutUs = (ImageView) findViewById(R.id.img_about_us);
        // getIdentifier returns 0 when this package has no drawable named ic_about, so the image
        // is hidden instead of left empty.
        if(imgId == 0) {
            imgAboutUs.setVisibility(View.GONE);
        }else{
            imgAboutUs.setVisibility(View.VISIBLE);
            imgAboutUs.setImageResource(imgId);
        }
		
		//version 
		TextView version = (TextView) findViewById(R.id.tv_version);
		// The localized prefix is joined directly to the version name, with no separator added
		// here.
		version.setText(getString(R.string.app_about_us_version)+ StaticUtils.getVersionName());

		TextView copyright = (TextView) findViewById(R.id.tv_copyright);
		copyright.setText(Vendor.copyright());
        tvProtocal = (TextView)findViewById(R.id.tv_protocol);
        // app_protocol is a format string whose single argument is the text of R.string.vi.
        tvProtocal.setText(getString(R.string.app_protocol, getString(R.string.vi)));
	}
	
	private void initListeners(){
		tvProtocal.setOnClickListener(this);
		findViewById(R.id.qr).setOnClickListener(this);
	}
	private TextView tvProtocal;

	@Override
	public void onClick(View v) {
		// Only the protocol text starts a request; every other id falls to the default branch and
		// does nothing.
		switch (v.getId()) {
		case R.id.tv_protocol:
			getAgreements();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		// True is returned for every item, not just home.
		return true;
	}
	
	private void getAgreements() {
		GetAppAgreementCommand cmd = new GetAppAgreementCommand();
		cmd.setNamespaceId(999985);
		AppAgreementsRequest request = new AppAgreementsRequest(this, cmd);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		// The URL is read from the request, not the response, so this cast holds only while
		// AppAgreementsRequest is the sole request using this callback.
		String url = ((AppAgreementsRequest)request).getUrl();
		UrlHandler.redirect(AboutUsActivity.this, url);
		return true;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
		return false;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

	}
}

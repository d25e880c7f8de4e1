/*
 * Handles an OAuth authorize link opened in a WebView. It first asks the server whether the link's
 * client_id belongs to a trusted app, then either requests authorization at once or shows a
 * confirmation dialog first. Both requests report to the same onRestComplete, which tells them
 * apart by the id set on each request. The authorization response is a URL that is loaded into the
 * WebView, so control runs oauthStrategy, isTrustApp, onRestComplete, oAuth (directly or from the
 * dialog), onRestComplete and finally webView.loadUrl.
 */
package com.taltevo.android.browser.oauth.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.oauth.IOauthStrategy;
import com.taltevo.android.browser.oauth.OauthStrategyBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.rest.appkey.IsTrustAppRequest;
import com.taltevo.android.rest.user.OAuth2AuthroizeRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.app.TrustedAppCommand;
import com.taltevo.rest.oauth2.AuthorizationCommand;

public class OauthRedirect extends OauthStrategyBase implements IOauthStrategy, RestCallback {

	/**
	 * These ids are how the shared callback tells the two responses apart, so they must stay
	 * distinct.
	 */
	private static final int REST_ID_IS_TRUST_APP = 1001;
	private static final int REST_ID_OAUTH2AUTHROIZE = 1002;

	/**
	 * Read once when the class loads, from the application context rather than the Activity passed
	 * to the constructor.
	 */
	private static String sOAuthTitle = TaltevoApp.getContext().getResources().getString(R.string.oauth_title);
	private static String sOAuthContent = TaltevoApp.getContext().getResources().getString(R.string.oauth_scope_base);

	public OauthRedirect(Activity ctx, WebView wv, String uri) {
		super(ctx, wv, uri);
	}

	@Override
	public boolean oauthStrategy() {
		// Returns true straight away; the outcome arrives later through onRestComplete.
		isTrustApp();
		return true;
	}

	private void isTrustApp(){
		String clientId = uri.getQueryParameter("client_id");
		TrustedAppCommand cmd = new TrustedAppCommand();
		cmd.setAppKey(clientId);
		IsTrustAppRequest request = new IsTrustAppRequest(context, cmd);
		request.setId(REST_ID_IS_TRUST_APP);
		request.setRestCallback(this);
		RestRequestManager.addRequest(request.call(), this);
	}

	private void oAuth(){
		// The response can arrive after the Activity is closing; in that case nothing more is sent
		// or loaded.
		if(context == null || context.isFinishing()){
			return;
		}
		// All five values are copied from the link unchanged; none is checked for presence here.
		String clientId = uri.getQueryParameter("client_id");

		String redirectUri = uri.getQueryParameter("redirect_uri");

		String responseType = uri.getQueryParameter("response_type");

		String scope = uri.getQueryParameter("scope");

		String state = uri.getQueryParameter("state");

		AuthorizationCommand cmd = new AuthorizationCommand();
		cmd.setclient_id(clientId);
		cmd.setredirect_uri(redirectUri);
		cmd.setresponse_type(responseType);
		cmd.setScope(scope);
		cmd.setState(state);
		OAuth2AuthroizeRequest request = new OAuth2AuthroizeRequest(context, cmd);
		request.setId(REST_ID_OAUTH2AUTHROIZE);
		request.setRestCallback(this);
		RestRequestManager.addRequest(request.call(), this);
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		switch (request.getId()) {
			case REST_ID_IS_TRUST_APP:
				// The cast assumes both request types answer with a StringRestResponse.
				String answer = ((StringRestResponse)response).getResponse();
				// Trusted apps are authorized directly; others ask the user first
				if(answer != null && answer.equals("YES")){
					// Only the exact, case-sensitive string YES counts, so null, "yes" or "NO" all
					// lead to the dialog.
					oAuth();
				}else{
					oAuthPage(sOAuthContent);
				}
				break;
			case REST_ID_OAUTH2AUTHROIZE:
				// The response body is itself the next URL, and it is loaded into the same
				// WebView.
				String url = ((StringRestResponse)response).getResponse();
				webView.loadUrl(url);
				break;
			default:
                break;
		}
		// Returns true for every id, including unknown ones.
		return true;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errorCode, String errorMsg) {
		// On any error nothing is shown or loaded, and false is returned.
		return false;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

	}

	private void oAuthPage(String content){
		// The same guard as in oAuth, so the dialog is never built on a closing Activity.
		if(context == null || context.isFinishing()){
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(sOAuthTitle)
				.setMessage(content)
				.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					// Cancel only closes the dialog; no request is sent and the WebView keeps its
					// page.
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Confirm sends the same authorize request that a trusted app gets
						// directly.
						oAuth();
					}
				}).create();
		dialog.show();
	}

}

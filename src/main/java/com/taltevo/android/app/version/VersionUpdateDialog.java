/*
 * Shows a new version's release notes, loaded from infoUrl into a WebView, together with a confirm
 * button. The constructor adjusts the window and cancel behavior and inflates the layout, then
 * configures the WebView and starts loading. A forced update makes the dialog non-cancelable.
 * Pressing the button passes the forced flag and download URL to the VersionUpdate listener, which
 * in this package is VersionChecker.updateNow.
 */
package com.taltevo.android.app.version;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.taltevo.android.R;

public class VersionUpdateDialog extends Dialog implements View.OnClickListener {
	
	private Button btnDone;

	private WebView mContentWebview;
	
	private boolean isForced; // 是否强制更新
	private String mDownloadLink;
	private String mVersionDescLink;

	/**
	 * Receives the button press; it is set once in the constructor and never checked for null.
	 */
	private VersionUpdate mUpdateListener;

	public interface VersionUpdate {
		void updateNow(boolean must, String downloadUrl);
	}

	public VersionUpdateDialog(Context context, boolean forced, String infoUrl, String downloadUrl, VersionUpdate update) {
		super(context);
		this.isForced = forced;
		this.mUpdateListener = update;
		this.mDownloadLink = downloadUrl;
		this.mVersionDescLink = infoUrl;
		// initContent must run first: it looks up mContentWebview, which initWebView then
		// configures and loads.
		initContent();
		initWebView();
	}
	
	private void initContent() {
		WindowManager.LayoutParams window = getWindow().getAttributes();
		window.gravity = Gravity.CENTER;
		Window mWindow = getWindow();
		// Android requires requestFeature before setContentView, and setContentView is called
		// further down in this same method.
		mWindow.requestFeature(Window.FEATURE_NO_TITLE);
		mWindow.setBackgroundDrawableResource(R.color.bg_transparent);
		this.onWindowAttributesChanged(window);
		// A forced dialog cannot be dismissed by back or by an outside touch; an optional one
		// closes on a touch outside it.
		if(isForced){
			setCancelable(false);
		} else {
			this.setCanceledOnTouchOutside(true);
		}
		this.setContentView(R.layout.dialog_version_update);

		this.mContentWebview = (WebView)findViewById(R.id.web_content);
		this.btnDone = (Button)findViewById(R.id.btn_done);

		this.mContentWebview.setOnClickListener(this);
		this.btnDone.setOnClickListener(this);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		this.mContentWebview.setWebViewClient(new TaltevoWebViewClient());
		this.mContentWebview.setWebChromeClient(new TaltevoWebViewChromeClient());
		
		WebSettings webSettings = this.mContentWebview.getSettings();
		// 打开页面时， 自适应屏幕
        webSettings.setSupportZoom(true);   //支持缩放
        webSettings.setBuiltInZoomControls(true);  //设置内置的缩放控件
        webSettings.setLoadWithOverviewMode(true);  
        webSettings.setUseWideViewPort(true);   //自适应屏幕        
        
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);

        // The release-notes page is allowed to run scripts and open windows; the notes are always
        // fetched from the network because of LOAD_NO_CACHE below.
        webSettings.setJavaScriptEnabled(true);  //设置WebView属性，运行执行js脚本
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  //支持通过js打开新的窗口  
        webSettings.setDomStorageEnabled(true); // 设置可以使用localStorage
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存，总是从网络获取

        this.mContentWebview.loadUrl(mVersionDescLink);

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_done:
			// The dialog does not dismiss itself here; for a forced update the listener finishes
			// the hosting activity instead.
			mUpdateListener.updateNow(isForced, mDownloadLink);
			break;
		}
	}
	
	
	private class TaltevoWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		/**
		 * Every link is loaded inside this WebView, and returning true stops the system from
		 * opening it in another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
	private class TaltevoWebViewChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			super.onReceivedIcon(view, icon);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}
}

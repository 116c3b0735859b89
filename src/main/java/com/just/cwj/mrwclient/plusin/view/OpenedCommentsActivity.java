/*
 * Shows a fixed remote help page in a WebView configured in initViews, reusing the layout_help
 * layout.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.just.cwj.mrwclient.plusin.R;

/**
 * 投诉建议
 */
public class OpenedCommentsActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.layout_help);
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		// LOAD_NO_CACHE makes every visit fetch the page from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		// Both zoom settings are needed for pinch and on-screen zoom controls.
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webView.loadUrl("http://www.tickets.example/help/qiantai/sjsm.html");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}

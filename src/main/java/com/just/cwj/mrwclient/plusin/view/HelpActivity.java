/*
 * Shows the bundled help page all.htm from the app's assets in a WebView at normal text size, with
 * zoom and built-in zoom controls enabled. All setup happens in initViews, and onCreate only
 * defers to the base class.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.just.cwj.mrwclient.plusin.R;

/**
 * 帮助界面的显示
 */
public class HelpActivity extends BaseActivity {
	private WebView helpView;

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.layout_help);
		helpView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = helpView.getSettings();
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		helpView.loadUrl("file:///android_asset/all.htm");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}

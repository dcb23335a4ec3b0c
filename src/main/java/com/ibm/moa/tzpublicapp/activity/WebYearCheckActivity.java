/*
 * Shows the annual-report portal page in a WebView with JavaScript enabled; the left button of the
 * title bar closes the screen.
 */
package com.ibm.moa.tzpublicapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.Constants;
import com.ibm.moa.tzpublicapp.R;

/**
 * 年报：门户网页
 */
public class WebYearCheckActivity extends Activity implements View.OnClickListener {
	private Button btnTitleLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		((TextView) findViewById(R.id.tvTitle)).setText("年报");
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, link taps would be handed to an outside browser; setting one
		// keeps navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Constants.PORTAL_HOME);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}

/*
 * A WebView subclass that adds no behaviour. It has only the Context constructor, so it cannot be
 * inflated from XML.
 */
package com.ibm.moa.tzpublicapp.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * 显示公告内容的WebView
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
	}
}

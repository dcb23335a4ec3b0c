/*
 * Adapts the loopj text callbacks to two hooks for subclasses to override; the body is decoded as
 * UTF-8, and both hooks do nothing by default.
 */
package com.ibm.moa.tzpublicapp.upload;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 上传回调，在主线程收到文本结果
 */
public class AsyncHttpResponseHandler extends TextHttpResponseHandler {

	public AsyncHttpResponseHandler() {
		super("utf-8");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		handleSuccessMessage(statusCode, responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// The argument order flips here: the error comes first, then any body text.
		handleFailureMessage(throwable, responseString);
	}

	protected void handleSuccessMessage(int statusCode, String content) {
	}

	protected void handleFailureMessage(Throwable error, String content) {
	}
}

/*
 * Wraps one loopj AsyncHttpClient per instance and forwards post, using this app's parameter and
 * handler types, which subclass the loopj ones.
 */
package com.ibm.moa.tzpublicapp.upload;

/**
 * 附件上传客户端
 */
public class AsyncHttpClient {
	private final com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();

	public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}
}

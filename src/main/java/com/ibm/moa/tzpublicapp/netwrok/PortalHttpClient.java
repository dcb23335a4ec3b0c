/*
 * Holds one shared AsyncHttpClient, configured once in the static block, and offers static helpers
 * that build RequestParams from maps, log the URL with its query string, and send GET or POST
 * requests asynchronously to the given handler. Requests go to one of three targets:
 * Constants.APP_BASE_SERVER, Constants.LOGINURL joined with a relative path, or a full URL from
 * the caller. The Map overloads only wrap their map and delegate to the RequestParams overloads.
 * download posts to a URL and passes the received File or the error to an HttpResponseHandler.
 */
package com.ibm.moa.tzpublicapp.netwrok;

import android.content.Context;
import android.util.Log;

import com.ibm.moa.tzpublicapp.Constants;
import com.ibm.moa.tzpublicapp.utils.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpProtocolParams;

/**
 * 先对该API理解一下 ：异步Http请求， 提供发送不同类型的请求。 非阻塞， 所以有回调handler
 * 
 * 1.、关键的类：	AsyncHttpClient 异步Http请求类 
 * 	 AsyncHttpResponseHandler	网络请求回调接口 
 * 	 TextHttpResponseHandler		对网络请求回调的实现（可根据不同类型进行自定） 
 * 	 RequestParams				参数封装类 
 * 
 * 2、总述
 * 异步http请求--callback handler--参数封装。
 */
public class PortalHttpClient {
	private final static String TAG = "PMHttpClient";
	/**
	 * A single instance is shared by every caller, so the static-block settings apply to all
	 * requests.
	 */
	private static AsyncHttpClient asyncClient = new AsyncHttpClient();

	static {
		// Retries are set to zero, so a failed request goes straight to the handler's failure
		// callback.
		asyncClient.setMaxRetriesAndTimeout(0, 50);
		SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
		// The default factory is installed only when the platform returns one.
		if (sf != null){
			asyncClient.setSSLSocketFactory(sf);
		}
		// Turns off Expect: 100-continue, so POST bodies are sent without first waiting for an
		// interim 100 response.
		HttpProtocolParams.setUseExpectContinue(asyncClient.getHttpClient().getParams(), false);
	}

	private static void get(RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// The full URL is built only for the log line; the request itself passes base address and
		// params separately.
		String full = AsyncHttpClient.getUrlWithQueryString(false, Constants.APP_BASE_SERVER, params);
		Log.i(TAG, "get "+full);
		asyncClient.get(Constants.APP_BASE_SERVER, params, responseHandler);
	}

	public static void postBaseUrl(Map<String, String> params, AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams(params);
		
		String full =  AsyncHttpClient.getUrlWithQueryString(false, Constants.APP_BASE_SERVER, rp);
		Log.e(TAG, "post base url "+full);
		asyncClient.get(Constants.APP_BASE_SERVER, rp, responseHandler);
	}

	public static void post(RequestParams params, AsyncHttpResponseHandler responseHandler) {
		String full =  AsyncHttpClient.getUrlWithQueryString(false, Constants.APP_BASE_SERVER, params);
		Log.e(TAG, "post"+full);
		asyncClient.post(Constants.APP_BASE_SERVER, params, responseHandler);
	}

	public static void get(Map<String, String> params, AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams(params);
		get(rp, responseHandler);
	}

	public static void post(Map<String, String> params, AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams(params);
		post(rp, responseHandler);
	}

	public static void get(String fullUrl, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		asyncClient.get(fullUrl, params, responseHandler);
	}

	public static void post(String relativeUrl, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		String full =  AsyncHttpClient.getUrlWithQueryString(false, getAbsoluteUrl(relativeUrl), params);
		LogUtil.e("%s",full);
		asyncClient.post(getAbsoluteUrl(relativeUrl), params, responseHandler);
	}

	public static void post(String relativeUrl, Map<String, String> params, AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams(params);
		post(relativeUrl, rp, responseHandler);
	}

	public static void postFullUrl(String fullUrl, Map<String, String> params, AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams(params);
		String full =  AsyncHttpClient.getUrlWithQueryString(false, fullUrl, rp);
		LogUtil.e("%s",full);
		Log.e("==ss==", "PortalHttpClient.full"+full);
		postFullUrl(fullUrl, rp, responseHandler);
	}

	public static void postFullUrl(String fullUrl, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		String full =  AsyncHttpClient.getUrlWithQueryString(false, fullUrl, params);
		LogUtil.d("%s",full);
		Log.e("==ss==", "PortalHttpClient.full2="+full);
		asyncClient.post(fullUrl, params, responseHandler);
	}

	public static void postJSONUrl(String fullUrl, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// Delegates unchanged to postFullUrl, so the params are sent as ordinary request
		// parameters.
		postFullUrl(fullUrl, params, responseHandler);
	}

	public static void get(String fullUrl, Map<String, String> params, AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams(params);
		get(fullUrl, rp, responseHandler);
	}

	public static void post(Context context, String url, Map<String, String> params, AsyncHttpResponseHandler responseHandler) {
		RequestParams rp = new RequestParams(params);
		// The context is passed on to the library along with the request.
		asyncClient.post(context, url, rp, responseHandler);
	}

	public static void download(Context context, String url, final HttpResponseHandler handler) {
		// Posts with no parameters; FileAsyncHttpResponseHandler writes the body to a file tied to
		// the given context.
		asyncClient.post(url,  new FileAsyncHttpResponseHandler(context) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				if(handler != null){
					// The downloaded File is delivered as the Object response.
					handler.onSuccess(statusCode, headers, file);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, File file) {
				if(handler != null){
					// The exception message becomes the response string and may be null.
					handler.onFailure(statusCode, headers, e.getMessage(), e);
				}
			}
		});
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		return Constants.LOGINURL + relativeUrl;
	}
}

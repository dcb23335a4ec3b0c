/*
 * Wraps PortalHttpClient for screens: each request method sends through the static client, turns
 * the text reply into typed data with fastjson, and hands it to the one HttpResponseHandler given
 * at construction. A body starting with '{' becomes a single object of the given class and one
 * starting with '[' becomes a list. Other text is passed on as the raw string, except in the
 * base-address post, which parses every non-'{' body as an array. Parse errors go into the same
 * onFailure path as network errors. One progress dialog is shown after dispatch and dismissed on
 * either outcome; cancelling it nulls the handler so later results are dropped.
 */
package com.ibm.moa.tzpublicapp.netwrok;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ibm.moa.tzpublicapp.utils.LogUtil;
import com.ibm.moa.tzpublicapp.utils.Utils2;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 提供网络请求的入口，可按基础地址、[拼装路径]或[全路径]的方式发起请求
 */
public class HttpManager {

	private Activity context;
	/**
	 * Created lazily by showProgress and set back to null after every dismissal.
	 */
	private Dialog dialog;
	private boolean showProgress = true;

	/**
	 * Set to null when the user cancels the progress dialog, which silences every later callback
	 * of this instance.
	 */
	private HttpResponseHandler responseHandler;

	public HttpManager(Activity context, HttpResponseHandler responseHandler, boolean showProgress) {
		this.context = context;
		this.showProgress = showProgress;
		this.responseHandler = responseHandler;
	}

	public HttpManager(Activity context, HttpResponseHandler responseHandler) {
		this(context, responseHandler, true);
	}

	/**
	 * 通过基础地址的方式
	 * 
	 * @param params
	 */
	public <T> void post(final Map<String, String> params, final Class<T> clazz) {
		// Start time, used only to log how long the request took.
		final long startTime = System.currentTimeMillis();
		PortalHttpClient.post(params, new TextHttpResponseHandler("utf-8") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				Log.e("portal_http", "response onSuccess = " + (System.currentTimeMillis() - startTime));
				dissmissProgress();
				Object ret = null;
				List<T> list = null;
				try {
					// A null body would throw here, inside the try, and so reach onFailure like a
					// parse error.
					if (response.startsWith("{")) {
						ret = JSON.parseObject(response, clazz);
					} else {
						list = JSON.parseArray(response, clazz);
					}
				} catch (Exception e) {
					// Parse errors are reported with status 0 and the parse exception; the second
					// dismiss inside onFailure does nothing because the dialog is already null.
					onFailure(0, headers, response, e);
					return;
				}
				if (responseHandler != null) {
					// If ret is null, the list is delivered, and it may itself be null.
					if (ret != null) {
						responseHandler.onSuccess(statusCode, headers, ret);
					} else {
						responseHandler.onSuccess(statusCode, headers, list);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				Log.e("portal_http", "response onFailure = " + (System.currentTimeMillis() - startTime));
				Map<String, String> errorMap = new HashMap<String, String>();
				errorMap.put("statusCode", "" + statusCode);
				errorMap.put("message", response);
				errorMap.put("statusCode", throwable.getMessage());
				// Dismissed before the handler runs, so a handler that opens a new dialog is not
				// affected.
				dissmissProgress();

				if (responseHandler != null) {
					responseHandler.onFailure(statusCode, headers, response, throwable);
				}
			}
		});
		// Shown after the request is queued; the callback is delivered later, so dismissProgress
		// still finds the dialog. With no handler there is nothing to wait for, so no dialog is
		// shown.
		if (showProgress && responseHandler != null) {
			showProgress();
		}
	}

	/**
	 * 通过[拼装路径]的方式
	 * 
	 * @param invok
	 * @param params
	 */
	public <T> void post(final String invok, final Map<String, String> params, final Class<T> clazz) {
		// invok is a path that PortalHttpClient appends to its login base address.
		final long startTime = System.currentTimeMillis();
		PortalHttpClient.post(invok, params, new TextHttpResponseHandler("utf-8") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				LogUtil.d("%s", "-----------------------response onSuccess = " + (System.currentTimeMillis() - startTime) + "--------------------------");
				LogUtil.d("%s", "response " + response);
				dissmissProgress();
				Object ret = null;
				List<T> list = null;
				try {
					if (response.startsWith("{")) {
						ret = JSON.parseObject(response, clazz);
					} else if (response.startsWith("[")) {
						list = JSON.parseArray(response, clazz);
					} else {
						// Non-JSON text such as "OK" is delivered unchanged as a String.
						ret = response;
					}
				} catch (Exception e) {
					onFailure(0, headers, response, e);
					return;
				}
				if (responseHandler != null) {
					if (ret != null) {
						responseHandler.onSuccess(statusCode, headers, ret);
					} else {
						responseHandler.onSuccess(statusCode, headers, list);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.d("%s", "response onFailure = " + (System.currentTimeMillis() - startTime));
				Map<String, String> errorMap = new HashMap<String, String>();
				errorMap.put("statusCode", "" + statusCode);
				errorMap.put("message", response);
				errorMap.put("statusCode", throwable.getMessage());
				dissmissProgress();

				if (responseHandler != null) {
					responseHandler.onFailure(statusCode, headers, response, throwable);
				}
			}
		});
		if (showProgress && responseHandler != null) {
			showProgress();
		}
	}

	/**
	 * 通过[全路径]的方式
	 * 
	 * @param invokUrl
	 * @param params
	 */
	public <T> void postFullUrl(final String invokUrl, final Map<String, String> params, final Class<T> clazz) {
		final long startTime = System.currentTimeMillis();
		// invokUrl is used as the complete address; params are sent as request parameters.
		PortalHttpClient.postFullUrl(invokUrl, params, new TextHttpResponseHandler("utf-8") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				LogUtil.e("%s", "response " + response);
				dissmissProgress();
				Object ret = null;
				List<T> list = null;
				try {
					if (response.startsWith("{")) {
						ret = JSON.parseObject(response, clazz);
					} else if (response.startsWith("[")) {
						list = JSON.parseArray(response, clazz);
					} else {
						ret = response;
					}
				} catch (Exception e) {
					onFailure(0, headers, response, e);
					return;
				}
				if (responseHandler != null) {
					if (ret != null) {
						responseHandler.onSuccess(statusCode, headers, ret);
					} else {
						responseHandler.onSuccess(statusCode, headers, list);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.d("%s", "response onFailure = " + (System.currentTimeMillis() - startTime));
				Map<String, String> errorMap = new HashMap<String, String>();
				errorMap.put("statusCode", "" + statusCode);
				errorMap.put("message", response);
				errorMap.put("statusCode", throwable.getMessage());
				dissmissProgress();

				if (responseHandler != null) {
					responseHandler.onFailure(statusCode, headers, response, throwable);
				}
			}
		});
		if (showProgress && responseHandler != null) {
			showProgress();
		}
	}

	/**
	 * 通过[全路径]的方式，不显示进度框
	 * 
	 * @param invok
	 * @param params
	 */
	public <T> void postJSONUrl(final String invok, final RequestParams params, final Class<T> clazz) {
		// Shows no dialog and logs no timing, so the dismiss calls are absent from both callbacks.
		PortalHttpClient.postJSONUrl(invok, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				if (responseHandler != null) {
					responseHandler.onFailure(statusCode, headers, response, throwable);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				Object ret = null;
				List<T> list = null;
				try {
					if (response.startsWith("{")) {
						ret = JSON.parseObject(response, clazz);
					} else if (response.startsWith("[")) {
						list = JSON.parseArray(response, clazz);
					} else {
						ret = response;
					}
				} catch (Exception e) {
					onFailure(0, headers, response, e);
					return;
				}
				if (responseHandler != null) {
					if (ret != null) {
						responseHandler.onSuccess(statusCode, headers, ret);
					} else {
						responseHandler.onSuccess(statusCode, headers, list);
					}
				}
			}
		});
	}

	/**
	 * 通过[全路径的方式]
	 * 
	 * @param fullUrl
	 * @param params
	 */
	public <T> void get(final String fullUrl, Map<String, String> params, final Class<T> clazz) {
		final long startTime = System.currentTimeMillis();
		// For a GET, params end up in the query string of fullUrl.
		PortalHttpClient.get(fullUrl, params, new TextHttpResponseHandler("utf-8") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				LogUtil.d("%s", "response onSuccess = " + (System.currentTimeMillis() - startTime));
				dissmissProgress();
				Object ret = null;
				List<T> list = null;
				try {
					if (response.startsWith("{")) {
						ret = JSON.parseObject(response, clazz);
					} else if (response.startsWith("[")) {
						list = JSON.parseArray(response, clazz);
					} else {
						ret = response;
					}
				} catch (Exception e) {
					onFailure(0, headers, response, e);
					return;
				}
				if (responseHandler != null) {
					if (ret != null) {
						responseHandler.onSuccess(statusCode, headers, ret);
					} else {
						responseHandler.onSuccess(statusCode, headers, list);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.d("%s", "response onFailure = " + (System.currentTimeMillis() - startTime));
				Map<String, String> errorMap = new HashMap<String, String>();
				errorMap.put("statusCode", "" + statusCode);
				errorMap.put("message", response);
				errorMap.put("statusCode", throwable.getMessage());
				dissmissProgress();

				if (responseHandler != null) {
					responseHandler.onFailure(statusCode, headers, response, throwable);
				}
			}
		});
		if (showProgress && responseHandler != null) {
			showProgress();
		}
	}

	/**
	 * Reuses the current dialog if there is one; the cancel listener is attached only when a new
	 * dialog is created.
	 */
	private void showProgress() {
		if (dialog == null) {
			dialog = Utils2.createProgressDialog(context);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Once this runs, the responseHandler != null tests also stop later requests
					// from showing a dialog or delivering results.
					responseHandler = null;
				}
			});
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Exceptions from dismiss are caught and logged, and dialog is cleared either way, so the next
	 * request builds a new dialog.
	 */
	private void dissmissProgress() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog = null;
	}

}

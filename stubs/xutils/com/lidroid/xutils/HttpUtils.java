// 替身：为本项目写的 xUtils HttpUtils 的小替身（不是真正的 xUtils 库），把请求交给 loopj AsyncHttpClient。
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class HttpUtils {

	private final AsyncHttpClient client = new AsyncHttpClient();

	public HttpUtils(int timeoutMillis) {
		client.setTimeout(timeoutMillis);
	}

	/** 只有 POST；回调在调用线程（主线程）的 Looper 上执行，T 总是 String */
	@SuppressWarnings("unchecked")
	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
		// Ignores the method argument and always sends a POST, unlike xUtils, which sends the
		// given method.
		client.post(null, url, params.getHeaders(), params.getParams(), null, new TextHttpResponseHandler("UTF-8") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String body) {
				ResponseInfo<T> info = new ResponseInfo<T>();
				info.result = (T) body;
				callBack.onSuccess(info);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String body, Throwable t) {
				String msg = t != null ? t.getMessage() : "HTTP " + statusCode;
				callBack.onFailure(new HttpException(msg, t), msg);
			}
		});
	}
}

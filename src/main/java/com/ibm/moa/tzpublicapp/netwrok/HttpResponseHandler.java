/*
 * Callback contract that HttpManager and PortalHttpClient.download use to return a parsed object,
 * list, string or File, or a failure.
 */
package com.ibm.moa.tzpublicapp.netwrok;

import org.apache.http.Header;

public interface HttpResponseHandler {
    public void onSuccess(int statusCode, Header[] headers, Object response);

    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable);
}

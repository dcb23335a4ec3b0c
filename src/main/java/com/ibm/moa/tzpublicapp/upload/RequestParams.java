package com.ibm.moa.tzpublicapp.upload;

/**
 * 上传参数
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}

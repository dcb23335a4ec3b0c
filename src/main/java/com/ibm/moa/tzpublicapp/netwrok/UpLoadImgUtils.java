/*
 * Uploads one image file as a multipart POST to Constants.UPLOAD_URL through xUtils, naming it
 * from the current time, and reports the result to the caller's RequestCallBack.
 */
package com.ibm.moa.tzpublicapp.netwrok;

import android.content.Context;

import com.ibm.moa.tzpublicapp.Constants;
import com.ibm.moa.tzpublicapp.utils.DateUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 上传图片
 * 封装类调用
 */

public class UpLoadImgUtils {
    public static void upLoadImg(Context context,File imageFile, RequestCallBack<String> callBack) {
        // The constructor argument is the timeout in milliseconds, here 50000 (50 seconds).
        HttpUtils httpUtils = new HttpUtils(50000);
        RequestParams requestParams = new RequestParams();
        StringBuilder picFileName = new StringBuilder();
        // The name has one-second resolution, so two uploads in the same second get the same
        // picFileName.
        picFileName.append(DateUtil.getStringDateTime("yyyy_MM_dd_HH_mm_ss")).append(".jpg");
        requestParams.addBodyParameter("picFileName", picFileName.toString());
        // The file goes in the "file" part with an explicit content type rather than one guessed
        // from its name.
        requestParams.addBodyParameter("file", imageFile, "image/png");
        // Fixed platform field sent with every upload.
        requestParams.addBodyParameter("platform", "Android");
        // 上传路径
        String photoUrl = Constants.UPLOAD_URL;
        // 用xUtils上传图片
        httpUtils.send(HttpRequest.HttpMethod.POST, photoUrl, requestParams, callBack);

    }
}

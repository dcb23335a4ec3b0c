/*
 * Base Activity for the app's screens. It reports each resume and pause to MobclickAgent
 * analytics, opens other screens with a bottom-in/top-out slide, and wraps HttpManager for POST
 * and GET calls. It also runs image uploads with a progress dialog. An upload result is parsed as
 * ResInfo and goes to overridable hooks. On success, the three-argument onUploadSuccess forwards
 * to the two-argument one. On failure, onUploadFailure shows a retry prompt: retry calls
 * onReUpload and then uploads the same file again, while cancel deletes the file. The int flag is
 * passed unchanged through every hook, so a subclass can tell its uploads apart.
 */
package com.ibm.moa.tzpublicapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.module.ResInfo;
import com.ibm.moa.tzpublicapp.netwrok.HttpManager;
import com.ibm.moa.tzpublicapp.netwrok.HttpResponseHandler;
import com.ibm.moa.tzpublicapp.netwrok.UpLoadImgUtils;
import com.ibm.moa.tzpublicapp.utils.ToastUtils;
import com.ibm.moa.tzpublicapp.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 默認activity
 */
public class BaseActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        // Both analytics calls run after super, so every subclass reports its session without
        // having to override these methods.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 跳转到另一个activity
     *
     * @param clazz 需要跳转到的activity
     */
    public void jumpToOther(Class clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        // overridePendingTransition must follow startActivity directly, so that the slide replaces
        // the default transition for this start.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
    }

    /**
     * 带userid的
     *
     * @param clazz  需要跳转到的activity
     * @param userid 传过去的数据
     */
    public void jumpToOther(Class clazz, String userid) {
        Intent intent = new Intent(this, clazz);
        // The target screen has to read the value under the same "userid" key.
        intent.putExtra("userid", userid);
        startActivity(intent);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
    }

    public void post(String invok, Map<String, String> params, Class<?> clazz, HttpResponseHandler handler) {
        // The short form always shows the loading dialog.
        post(invok, params, clazz, handler, true);
    }

    public void post(String invok, Map<String, String> params, Class<?> clazz, HttpResponseHandler handler, boolean bShowDialog) {
        // Each call builds a new HttpManager tied to this activity, the handler and the dialog
        // flag. A null params map is swapped for an empty HashMap before it is handed over.
        HttpManager http = new HttpManager(this, handler, bShowDialog);
        http.post(invok, (params == null ? new HashMap<String, String>() : params), clazz);
    }

    /**
     * Unlike post, which passes invok to HttpManager.post, this passes a complete URL to
     * HttpManager.postFullUrl.
     */
    public void postFullUrl(String fullUrl, Map<String, String> params, Class<?> clazz, HttpResponseHandler handler, boolean bShowDialog) {
        HttpManager http = new HttpManager(this, handler, bShowDialog);
        http.postFullUrl(fullUrl, (params == null ? new HashMap<String, String>() : params), clazz);
    }

    public void get(String fullUrl, Map<String, String> params, Class<?> clazz, HttpResponseHandler handler) {
        get(fullUrl, params, clazz, handler, true);
    }

    public void get(String fullUrl, Map<String, String> params, Class<?> clazz, HttpResponseHandler handler, boolean bShowDialog) {
        HttpManager http = new HttpManager(this, handler, bShowDialog);
        http.get(fullUrl, params == null ? new HashMap<String, String>() : params, clazz);
    }

    /**
     * @param path 图片路径
     */
    protected void uploadImage(String path, final int flag) {
        // The path is only wrapped in a File and is not checked for existence here.
        uploadImage(new File(path), flag);
    }

    protected void uploadImage(final File file, final int flag) {
        // Each upload has its own dialog, and its callback dismisses only that one, so a second
        // upload started meanwhile cannot leave the first dialog on screen. Both branches check
        // for null and isShowing, so a dialog that is missing or already closed is not dismissed.
        final Dialog progressDialog = Utils.createProgressDialog(this, "上传中请稍候");
        UpLoadImgUtils.upLoadImg(this, file, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ResInfo resInfo = null;
                try {
                    resInfo = JSON.parseObject(responseInfo.result, ResInfo.class);
                } catch (Exception e) {
                    // A reply that is not JSON leaves resInfo null.
                }

                // Only msgCode 0 counts as success. An empty or non-JSON reply and any other code
                // go through onUploadFailure and offer a retry.
                if (resInfo != null && resInfo.getMsgCode() == 0) {
                    ToastUtils.showToast(BaseActivity.this, "上传成功！");
                    onUploadSuccess(resInfo, file, flag);
                } else {
                    ToastUtils.showToast(BaseActivity.this, "上传失败！");
                    onUploadFailure(file, flag);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtils.showToast(BaseActivity.this, "上传失败！" + s);
                onUploadFailure(file, flag);
            }
        });
        // The dialog is shown after the request has been started.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 上传失败
     */
    protected void onUploadFailure(final File file, final int flag) {
        // Retry prompt. Retry keeps the file and starts a fresh upload with its own dialog. Cancel
        // removes the local file, so a later retry with the same File is no longer possible.
        new AlertDialog.Builder(this)
                .setTitle("上传失败")
                .setMessage("是否重新上传?")
                .setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onReUpload runs before the new upload starts, so a subclass can reset
                        // its state first.
                        onReUpload(file, flag);
                        uploadImage(file, flag);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }).show();
    }

    /**
     * 重新上传
     */
    protected void onReUpload(final File file, final int flag) {
    }

    /**
     * @param file    上传成功的图片
     */
    protected void onUploadSuccess(ResInfo resInfo, final File file, final int flag) {
        // By default the file is dropped here, so a subclass may override either form.
        onUploadSuccess(resInfo, flag);
    }

    /**
     * @param resInfo 上传成功
     */
    protected void onUploadSuccess(ResInfo resInfo, final int flag) {

    }

    /**
     * Static, so it has no activity, dialog or hooks, and the callback handles the whole result.
     * The value 50 * 1000 = 50000 ms is the timeout given to HttpUtils.
     */
    public static <T> void postOCR(RequestParams params, String url, RequestCallBack<T> callback) {
        HttpUtils http = new HttpUtils(50 * 1000);
        http.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * A single-method callback that hands one value of type T to processData.
     */
    protected interface DataCallBack<T> {
        public void processData(T t);
    }
}

/*
 * Base fragment for registration screens that holds the shared Apply record and uploads image
 * files. uploadImage creates a progress dialog and sends the file through UpLoadImgUtils. A reply
 * with msgCode 0 calls the three-argument onUploadSuccess, which forwards to the two-argument
 * hook. Every other outcome goes to onUploadFailure, which offers a retry that restarts
 * uploadImage or deletes the file. Subclasses override the empty hooks and may call
 * perparePopWindow to show text under a view.
 */
package com.ibm.moa.tzpublicapp.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.module.Apply;
import com.ibm.moa.tzpublicapp.module.ResInfo;
import com.ibm.moa.tzpublicapp.netwrok.UpLoadImgUtils;
import com.ibm.moa.tzpublicapp.utils.LogUtil;
import com.ibm.moa.tzpublicapp.utils.ToastUtils;
import com.ibm.moa.tzpublicapp.utils.Utils2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class RegisterBaseFragment extends Fragment {
    /**
     * Registration record shared with subclasses through getApply; it is null until setApply is
     * called.
     */
    private Apply apply;

    public Apply getApply() {
        return apply;
    }

    public void setApply(Apply apply) {
        this.apply = apply;
        LogUtil.e();
    }

    /**
     * Only wraps the path; the same File object is carried to the success, failure and retry
     * paths.
     */
    protected void uploadImage(String path, int type) {
        uploadImage(new File(path), type);
    }

    /**
     * 上传图片
     *
     * @param file
     * @param type
     */
    protected void uploadImage(final File file, final int type) {
        // Both callbacks dismiss this upload's own dialog, so one started meanwhile cannot leave
        // it on screen, then branch to the success or failure hooks.
        final Dialog progressDialog = Utils2.createProgressDialog(getActivity(), "上传中请稍候");
        // file and type are final so the callbacks can hand them unchanged to the hooks, which
        // lets a retry resend exactly the same file.
        UpLoadImgUtils.upLoadImg(getActivity(), file, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ResInfo res = null;
                try {
                    res = JSON.parseObject(stringResponseInfo.result, ResInfo.class);
                } catch (Exception e) {
                    // A reply that is not JSON leaves res null.
                }
                // Only msgCode 0 counts as success; an empty or non-JSON reply and any other code
                // take the same retry path as a network failure.
                if (res != null && res.getMsgCode() == 0) {
                    ToastUtils.showToast(getActivity(), "上传成功！");
                    onUploadSuccess(res, file, type);
                } else {
                    ToastUtils.showToast(getActivity(), "上传失败！");
                    onUploadFailure(file, type);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The failure message s passed by the library is appended to the toast text.
                ToastUtils.showToast(getActivity(), "上传失败！" + s);
                onUploadFailure(file, type);
            }
        });

        // createProgressDialog has already shown it; the callbacks above dismiss it.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the fragment is detached, so no retry is offered and the file is kept.
     * Retry runs onReUpload first and then a fresh uploadImage, which can end here again, so the
     * cycle lasts as long as the user keeps choosing retry. Cancel deletes the file from disk if
     * it exists.
     */
    protected void onUploadFailure(final File file, final int type) {

        if (getActivity() != null) {
            new AlertDialog.Builder(getActivity()).setTitle("上传失败").setMessage("是否重新上传?").setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onReUpload(file, type);
                    uploadImage(file, type);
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


    }

    /**
     * Empty hook run just before a retry upload starts.
     */
    protected void onReUpload(File file, int type) {
    }

    /**
     * Forwards to the two-argument hook; a subclass overriding this one without calling super
     * skips that hook.
     */
    protected void onUploadSuccess(ResInfo res, File file, int type) {

        onUploadSuccess(res, type);
    }

    protected void onUploadSuccess(ResInfo res, int type) {

    }

    /**
     * The popup is 5/6 of the window's decor width, multiplied before dividing, e.g. 1080 gives
     * 900. Text over 400 characters gets half the decor height, e.g. 1920 gives 960; otherwise it
     * wraps its content. It is focusable, has a transparent background, is dismissed by tapping
     * the text and drops down below achor. Nothing is shown when the fragment is detached.
     */
    protected void perparePopWindow(View achor, String text) {
        if (getActivity() != null) {
            final PopupWindow pop = new PopupWindow(getActivity());
            int w = getActivity().getWindow().getDecorView().getWidth();
            int h = getActivity().getWindow().getDecorView().getHeight();
            int[] location = new int[2];
            achor.getLocationOnScreen(location);
            View popupView = getActivity().getLayoutInflater().inflate(R.layout.popup_info, null);
            TextView tvInfo = (TextView) popupView.findViewById(R.id.tvInfo);
            tvInfo.setText(text);
            pop.setContentView(popupView);
            pop.setWidth(w * 5 / 6);
            if (text.length() > 400) {
                pop.setHeight(h / 2);
            } else {
                pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            }
            pop.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0x00);
            pop.setBackgroundDrawable(dw);
            pop.setAnimationStyle(android.R.style.Animation_Toast);
            tvInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    pop.dismiss();
                }
            });

            pop.showAsDropDown(achor);
        }
    }
}

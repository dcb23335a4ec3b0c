/*
 * Collects the operator's ID card number and the front and back card photos for a shared
 * PersonApply. Each photo comes from the camera or the gallery and is cropped with cropBitmap,
 * then rotated in ImageRotateActivity, with onActivityResult chaining one request code to the
 * next. The result is shown and handed to the base class's uploadImage, and onUploadSuccess stores
 * the returned URL in personApply. The front photo is also copied and sent to an OCR service, and
 * its recognised lines fill the name, sex, address and ID number. initData must supply personApply
 * before any upload or OCR callback, since both write into it.
 */
package com.ibm.moa.tzpublicapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ibm.moa.tzpublicapp.Constants;
import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.activity.ImageRotateActivity;
import com.ibm.moa.tzpublicapp.module.PersonApply;
import com.ibm.moa.tzpublicapp.module.ResInfo;
import com.ibm.moa.tzpublicapp.ocr.ImgUtils;
import com.ibm.moa.tzpublicapp.ocr.OCRInfo;
import com.ibm.moa.tzpublicapp.ocr.PersonInfo;
import com.ibm.moa.tzpublicapp.utils.BitmapUtils;
import com.ibm.moa.tzpublicapp.utils.CommonlyUtils;
import com.ibm.moa.tzpublicapp.utils.FileUtils;
import com.ibm.moa.tzpublicapp.utils.ImageLoaderUtils;
import com.ibm.moa.tzpublicapp.utils.ToastUtils;
import com.ibm.moa.tzpublicapp.utils.ValidUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterPerson_02 extends RegisterPersonBaseFragment implements View.OnClickListener {

    private Button                    takephoto, photo, takephoto2, photo2;
    private ImageView                 card_one, card_two;

    private EditText                  regist_idcard;
    /**
     * Front image path, set by a camera click or a gallery result; request 10 reads it again to
     * start the rotate step, so it must still hold that path when the crop returns.
     */
    private String                    imgurlz;
    /**
     * Back image path with the same role as imgurlz, read when request 11 returns.
     */
    private String                    imgurlf;
    /**
     * Only used to hand the output file to the camera; later steps rebuild the Uri from imgurlz or
     * imgurlf.
     */
    private Uri                       imageUri;
    private int                       doCount   = 0;
    /**
     * Copy of the rotated front image that the OCR request reads; both OCR callbacks delete it,
     * and each new front result replaces the reference.
     */
    private File                      tempFile  = null;

    /**
     * Application shared across the registration steps, supplied by initData; upload and OCR
     * callbacks write into it.
     */
    private PersonApply               personApply;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.regist_person_2, container,
                false);
        initView(view);
        setTitle("增加经营者信息");
        return view;
    }

    /**
     * Re-applies this step's title whenever the fragment becomes visible again after being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setTitle("增加经营者信息");
        }
    }

    public void initView(View view) {
        regist_idcard = (EditText) view.findViewById(R.id.regist_idcard);
        takephoto = (Button) view.findViewById(R.id.takephoto);
        photo = (Button) view.findViewById(R.id.photo);
        takephoto2 = (Button) view.findViewById(R.id.takephoto2);
        photo2 = (Button) view.findViewById(R.id.photo2);
        card_one = (ImageView) view.findViewById(R.id.card_one);
        card_two = (ImageView) view.findViewById(R.id.card_two);

        takephoto.setOnClickListener(this);
        photo.setOnClickListener(this);
        takephoto2.setOnClickListener(this);
        photo2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Request codes: 0 and 2 are the front camera and gallery, 1 and 3 are the back camera and
        // gallery; onActivityResult turns front results into crop code 10 and back results into
        // 11.
        switch (v.getId()) {
            case R.id.takephoto:// 调用照相机
                Intent zcameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes straight to this fixed cache file, so a retake overwrites the
                // previous front shot.
                imgurlz = FileUtils.getDiskCacheDirPath(getActivity())
                        + "/regits_person_card_z.jpg";
                imageUri = Uri.fromFile(new File(imgurlz));
                zcameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(zcameraIntent, 0);
                break;

            case R.id.photo:// 调用相册、
                Intent zalbumIntent = new Intent(Intent.ACTION_PICK, null);
                zalbumIntent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(zalbumIntent, 2);
                break;

            case R.id.takephoto2:// 调用照相机
                Intent fcameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                imgurlf = FileUtils.getDiskCacheDirPath(getActivity())
                        + "/regits_person_card_f.jpg";
                imageUri = Uri.fromFile(new File(imgurlf));
                fcameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(fcameraIntent, 1);
                break;
            case R.id.photo2:// 调用相册
                Intent falbumIntent = new Intent(Intent.ACTION_PICK, null);
                falbumIntent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(falbumIntent, 3);
                break;

        }
    }

    /**
     * Works as a chain with one step per call: a source code (0 to 3) starts a crop with 10 or 11,
     * the crop result starts the rotate screen with 101 or 111, and the rotate result is shown and
     * uploaded, with OCR for the front only. The if chain and the switch below both see every
     * code, but their codes never overlap, so at most one branch acts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {
                if (data != null) {
                    Intent intentr = new Intent(getActivity(),
                            ImageRotateActivity.class);
                    // The rotate screen is given imgurlz, not anything read from the crop's data.
                    intentr.putExtra("path", imgurlz);
                    startActivityForResult(intentr, 101);
                } else {
                    Toast.makeText(getActivity(), "加载图片有误,请重新添加",Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 101) {
                // The rotated file's path comes back in the "path" extra; flag 1 makes
                // onUploadSuccess store the URL as the front image.
                String imgurlzr = data.getStringExtra("path");
                Bitmap camorabitmap = BitmapFactory.decodeFile(imgurlzr);
                card_one.setImageBitmap(camorabitmap);
                //旋转后的文件另存一份
                String path = FileUtils.getTempFile(getActivity(), System.currentTimeMillis()+".jpg").getAbsolutePath();
                FileUtils.copyFile(imgurlzr,path);
                tempFile = new File(path);
                uploadImage(imgurlzr, 1);

                //OCR识别
                requestOCR(getActivity(),path);

            } else if (requestCode == 11) {
                // The back image takes the same rotate step and returns with 111; it is then
                // uploaded with flag 2 and is not sent to OCR.
                Intent intentr = new Intent(getActivity(),
                        ImageRotateActivity.class);
                intentr.putExtra("path", imgurlf);
                startActivityForResult(intentr, 111);
            } else if (requestCode == 111) {
                String imgurlfr = data.getStringExtra("path");
                Bitmap camorabitmap = BitmapFactory.decodeFile(imgurlfr);
                card_two.setImageBitmap(camorabitmap);
                uploadImage(imgurlfr, 2);
            }
            switch (requestCode) {
                case 0:// 从照相机获取图片
                    Uri photoUri = Uri.fromFile(new File(imgurlz));
                    BitmapUtils.cropBitmap(this, photoUri, 10);
                    break;
                case 1:
                    Uri photoUr = Uri.fromFile(new File(imgurlf));
                    BitmapUtils.cropBitmap(this, photoUr, 11);
                    break;
                case 2:// 从相册获取个人身份证图片
                    if (data != null) {
                        // handleImageResult is given the fixed cache path, and its return value
                        // replaces imgurlz, so the later request 10 rotates whatever path it
                        // returned.
                        imgurlz = FileUtils.getDiskCacheDirPath(getActivity())
                                + "/regits_person_card_z.jpg";
                        Log.e("==ss==","imgurlz1="+ imgurlz);
                        imgurlz = BitmapUtils.handleImageResult(getActivity(), data, imgurlz);
                        Log.e("==ss==", "imgurlz2=" + imgurlz);

                        File file = new File(imgurlz);
                        Uri uri = Uri.fromFile(file);
                        BitmapUtils.cropBitmap(this, uri, 10);
                    }
                    break;
                case 3:// 从相册获取反面
                    if (data != null) {
                        imgurlf = FileUtils.getDiskCacheDirPath(getActivity())
                                + "/regits_person_card_f.jpg";
                        imgurlf = BitmapUtils.handleImageResult(getActivity(), data, imgurlf);
                        File file = new File(imgurlf);
                        Uri uri = Uri.fromFile(file);
                        BitmapUtils.cropBitmap(this, uri, 11);
                    }
                    break;
            }
        }
    }

    /**
     * Flags 1 and 2 are the values passed to uploadImage for the front and back; the uploaded file
     * is deleted once its URL is stored. personApply must already be set by initData.
     */
    @Override
    protected void onUploadSuccess(ResInfo info, File file, int flag) {
        super.onUploadSuccess(info, flag);
        if (flag == 1) {
            personApply.setOperatorIdentityFrontUrl(info.getResMsg());
        } else if (flag == 2) {
            personApply.setOperatorIdentityReverseUrl(info.getResMsg());
        }

        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * The card images show the URLs already stored in the application, with the front and back
     * drawables passed as the default images.
     */
    @Override
    public void initData(PersonApply personApply) {
        this.personApply = personApply;
        regist_idcard.setText(personApply.getOperatorIdentity());
        ImageLoaderUtils.displayImage(card_one,
                personApply.getOperatorIdentityFrontUrl(), R.drawable.idcardfront);
        ImageLoaderUtils.displayImage(card_two,
                personApply.getOperatorIdentityReverseUrl(), R.drawable.idcardback);

        setTitle("上传经营者信息");
    }

    /**
     * Succeeds only when the number passes validIdCard and onUploadSuccess has stored both card
     * URLs. The number is written into personApply as soon as it is valid, even if a missing photo
     * then blocks the step.
     */
    @Override
    public boolean onNext(PersonApply personApply) {
        boolean valid = false;
        String idcard = regist_idcard.getText().toString();
        if(ValidUtils.validIdCard(getActivity(), idcard)){
            personApply.setOperatorIdentity(idcard);
            if(personApply.getOperatorIdentityFrontUrl() == null){
                ToastUtils.showToast(getActivity(),"请提供身份证正面照！");
            }else if(personApply.getOperatorIdentityReverseUrl() == null){
                ToastUtils.showToast(getActivity(),"请请提供身份证背面照！");
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * OCR 识别
     * @param context
     * @param path
     */
    public void requestOCR(final Context context, final String path){
        // Compression is run on the copy before it is read back and encoded into the "image" body
        // parameter.
        BitmapUtils.compressImageForOcr(getActivity(), path);

        RequestParams params = new RequestParams();
        params.addHeader("apikey", Constants.getOcrApiKey());
        params.addBodyParameter("fromdevice", "android");
        params.addBodyParameter("clientip", CommonlyUtils.getLocalIpAddress());
        params.addBodyParameter("detecttype", "LocateRecognize");
        params.addBodyParameter("languagetype", "CHN_ENG");
        params.addBodyParameter("imagetype", "1");
        params.addBodyParameter("image", ImgUtils.bitmapToString(path));

        postOCR(params,Constants.OCR_URL,new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {
                doCount = 0;
                if (tempFile != null && tempFile.exists()) {
                    tempFile.delete();
                }
                Toast.makeText(context, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> resinfo) {
                // The copy is deleted whatever the response holds, so another OCR needs a fresh
                // rotate result.
                if (tempFile != null && tempFile.exists()) {
                    tempFile.delete();
                }
                OCRInfo cardinfo = null;
                try {
                    // A parse failure leaves cardinfo null, so the method returns after the toast.
                    cardinfo = JSON.parseObject(resinfo.result, OCRInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "身份证解析失败，请手动录入！", Toast.LENGTH_SHORT).show();
                }
                if (cardinfo == null) {
                    return;
                }

                List<PersonInfo> slist = cardinfo.getRetData();
                // Only an errNum of "0" with at least one line counts as a result.
                if (slist == null || slist.size() <= 0 || !"0".equals(cardinfo.getErrNum())) {
                    Toast.makeText(context, "身份证无法识别，请手动录入！", Toast.LENGTH_SHORT).show();
                } else {
                    String idcard = null;
                    String personaddress = null;

                    try {
                        //按行截取，判断关键字，取关键字后面的字符
                        int i = 0;
                        int len = slist.size();
                        // Each line is matched by keyword in this order: 姓名 gives the name;
                        // position 1 or 性别 gives the sex; 出生 is skipped; position 3 or 住址 starts
                        // the address; 公民身份号码 gives the ID number; any other line is an address
                        // continuation. i counts only non-empty lines, because continue skips the
                        // increment. Example: "住址XX市" followed by "YY路1号" yields the address
                        // "XX市YY路1号".
                        for (PersonInfo info : slist) {
                            String str = info.getWord();
                            if (TextUtils.isEmpty(str)) {
                                continue;
                            }
                            str = str.trim();
                            if (str.startsWith("姓名")) {
                                String personname = str.replaceFirst(
                                        "姓名", "");
                                personApply
                                        .setOperatorName(personname
                                                .trim());
                            } else if (i == 1 || str.startsWith("性别")) {
                                // A line containing 女 gives 0 and any other line gives 1, the same
                                // female and male codes RegisterPerson_03 uses.
                                if (str.contains("女")) {
                                    personApply.setOperatorSex(0);
                                } else {
                                    personApply.setOperatorSex(1);
                                }
                            } else if (str.startsWith("出生")) {
                                // 出生日期行不处理
                            } else if (i == 3 || str.startsWith("住址")) {
                                personaddress = str.replaceFirst(
                                        "住址", "");
                                personaddress = personaddress.trim();

                            } else if (str.startsWith("公民身份号码")) {
                                idcard = str.replaceFirst("公民身份号码", "")
                                        .trim();

                            } else {
                                //不含关键字且非号码的行视为住址的续行
                                try {
                                    // Lines made only of digits and X, or that contain any card
                                    // field label, are kept out of the address.
                                    boolean isAddressLine = !(str
                                            .matches("[0-9xX]*")
                                            || str.contains("性别")
                                            || str.contains("出生")
                                            || str.contains("日期")
                                            || str.contains("民族")
                                            || str.contains("身份")
                                            || str.contains("号码"));
                                    if (isAddressLine) {
                                        personaddress = personaddress
                                                + str.trim();
                                    }
                                } catch (Exception e) {

                                }

                            }

                            // Fallback when no 公民身份号码 line has been found by position len - 1: the
                            // first character is dropped, then the first run of digits or X after
                            // any non-digits is taken. Example: "号码 12345X" becomes "码 12345X" and
                            // yields "12345X". len counts empty lines but i does not, so this
                            // position is reached only when no line was empty.
                            if (i == len - 1 && TextUtils.isEmpty(idcard)) { //取最后一行
                                //去掉第一个字符
                                str = str.substring(1);
                                Pattern p = Pattern.compile("[^0-9]*([0-9xX]*)");
                                Matcher matcher = p.matcher(str);
                                if (matcher.find()) {
                                    idcard = matcher.group(1);
                                }
                            }
                            i++;
                        } //end for

                        // Address and ID are stored only when the number is present and is all
                        // digits or X; the name and sex were already written during the loop
                        // either way. The same address goes into both the operate and operator
                        // address.
                        if (TextUtils.isEmpty(idcard) || (!idcard.trim().matches("[0-9xX]*"))) {
                            Toast.makeText(context, "身份证识别失败，请手动录入！", Toast.LENGTH_SHORT).show();
                        } else{
                            personApply.setOperateAddress(personaddress);
                            personApply.setOperatorAddress(personaddress);
                            regist_idcard.setText(idcard);
                            personApply.setOperatorIdentity(idcard);
                        }
                    } catch (Exception e) {
                        // Any runtime error in the loop ends here with a toast, for example
                        // substring(1) on a last line that trims to empty.
                        Toast.makeText(context, "身份证识别异常，请手动录入！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}

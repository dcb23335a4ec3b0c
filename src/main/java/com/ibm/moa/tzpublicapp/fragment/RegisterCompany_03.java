/*
 * Collects the company address and photos of the premises papers for one registration step. Camera
 * or gallery picks arrive in onActivityResult, which makes a local image file, refuses a path it
 * has already seen and uploads it; onUploadSuccess then keeps the string the server returns and
 * shows a thumbnail tagged with it. A long press deletes a thumbnail together with its entry.
 * onNext joins the kept strings with commas into the CompanyApply, and initData splits that same
 * field to rebuild the thumbnails.
 */
package com.ibm.moa.tzpublicapp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.module.CompanyApply;
import com.ibm.moa.tzpublicapp.module.ResInfo;
import com.ibm.moa.tzpublicapp.utils.BitmapUtils;
import com.ibm.moa.tzpublicapp.utils.DateUtil;
import com.ibm.moa.tzpublicapp.utils.FileUtils;
import com.ibm.moa.tzpublicapp.utils.ImageLoaderUtils;
import com.ibm.moa.tzpublicapp.utils.ToastUtils;
import com.ibm.moa.tzpublicapp.utils.Utils2;
import com.ibm.moa.tzpublicapp.utils.ValidUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RegisterCompany_03 extends RegisterCompanyBaseFragment implements View.OnClickListener, View.OnLongClickListener{

	private EditText etAddress;
	
	private Button btnCamera, btnLibrary;
	
	private LinearLayout picLayout;
	
	/**
	 * The file URI handed to the camera as its output target.
	 */
	private Uri imageUri;
	
	/**
	 * Path of the file the camera is writing to; it must still hold that path when the camera
	 * result returns to onActivityResult.
	 */
	private String temp;
	
	/**
	 * Strings returned by the server for uploaded images, in display order; onNext joins these.
	 */
	private List<String> picList = new ArrayList<String>();
	/**
	 * Local paths already sent for upload, used only to reject picking the same path twice.
	 */
	private List<String> tempList = new ArrayList<String>();
	
	private CheckBox cbSelf;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.regist_company_3, container, false);
		
		etAddress = (EditText)view.findViewById(R.id.etAddress);
		
		btnCamera = (Button)view.findViewById(R.id.btnCamera);
		btnLibrary = (Button)view.findViewById(R.id.btnLibrary);
		
		picLayout = (LinearLayout)view.findViewById(R.id.picLayout);	
		
		// Ticked and hidden, so the place type stays 0 unless initData sets the box otherwise.
		cbSelf = (CheckBox) view.findViewById(R.id.cbSelf); cbSelf.setChecked(true);
		cbSelf.setVisibility(View.INVISIBLE);
		
		btnCamera.setOnClickListener(this);
		btnLibrary.setOnClickListener(this);
		
		setTitle("上传公司住所（地址）信息");
		
		return view;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			setTitle("上传公司住所（地址）信息");
		}
	}

	@Override
	public void onClick(View v) {
		
		// Request code 1 marks a camera shot and 0 a gallery pick; onActivityResult tells the two
		// apart by these codes.
		switch(v.getId()){
			case R.id.btnCamera:
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The name carries a timestamp to the second, so two shots in the same second
				// would share a path.
				temp = FileUtils.getDiskCacheDirPath(getActivity())+"/regits_company_"+DateUtil.getStringDateTime("yyyy_MM_dd_HH_mm_ss")+".jpg";
				imageUri = Uri.fromFile(new File(temp));
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(cameraIntent, 1);
				break;
			
			case R.id.btnLibrary:
				Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
				albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(albumIntent, 0);
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
				case 0:
					if(data == null){
						ToastUtils.showToast(getActivity(), "获取图片失败");
						return;
					}
					// The picked image is handled into a new cache file; an empty return path
					// means it could not be read, and the toast says so.
					String pathString = FileUtils.getDiskCacheDirPath(getActivity())+"/regits_company_"+DateUtil.getStringDateTime("yyyy_MM_dd_HH_mm_ss")+".jpg";
					pathString = BitmapUtils.handleImageResult(getActivity(), data, pathString);
					if(TextUtils.isEmpty(pathString)){
						ToastUtils.showToast(getActivity(), "获取图片失败");
					} else {
						if(tempList.contains(pathString)){
							ToastUtils.showToast(getActivity(), "已选择此图片");
						} else {
							tempList.add(pathString);
							uploadImage(pathString, 1);						
						}
					}
					
					break;
				case 1:
					if(tempList.contains(temp)){
						ToastUtils.showToast(getActivity(), "已选择此图片");
					} else {
						// temp is replaced by the path compressImage returns, and that path is the
						// one recorded and uploaded.
						temp = BitmapUtils.compressImage(getActivity(), temp);
						tempList.add(temp);
						uploadImage(temp, 1);
					}
					break;				
			}
		}
	}

	@Override
	protected void onUploadSuccess(ResInfo info, File file,  int flag) {
		super.onUploadSuccess(info, file, flag);
		ToastUtils.showToast(getActivity(), "上传成功！");
		// The returned message is kept as this image's reference; it is also the thumbnail's tag.
		picList.add(info.getResMsg());
		ImageView iv = new ImageView(getActivity());
		// tag must match the picList entry so a long-click delete removes it
		iv.setTag(info.getResMsg());
		iv.setImageURI(Uri.fromFile(file));
		iv.setScaleType(ScaleType.FIT_CENTER);		
		LinearLayout.LayoutParams imgPicparams = new LayoutParams(Utils2.dp2px(getActivity(), 80), Utils2.dp2px(getActivity(), 80));
		imgPicparams.leftMargin = Utils2.dp2px(getActivity(), 5);
		imgPicparams.gravity = Gravity.CENTER;
		iv.setOnLongClickListener(this);
		iv.setLayoutParams(imgPicparams);
		picLayout.addView(iv, imgPicparams);
		
		// The local file is deleted once the thumbnail has been set from it, so only the server
		// reference remains.
		if(file != null && file.exists()){
			file.delete();
		}
	}

	@Override
	public void initData(CompanyApply companyApplay) {
		etAddress.setText(companyApplay.getEntAddress());
		cbSelf.setChecked(companyApplay.getOperatePlaceType() == 0);//0-自有 1-租赁
		
		String houseUrls = companyApplay.getHouseProprietaryUrl();
		if(!TextUtils.isEmpty(houseUrls)){
			// Reverses the join in onNext; for example "a,b" gives two thumbnails and two entries
			// in picList.
			for(String path : houseUrls.split(",")){
				picList.add(path);
				ImageView iv = new ImageView(getActivity());
				iv.setTag(path);
				ImageLoaderUtils.displayImage(iv, path, R.drawable.ic_launcher);
				iv.setScaleType(ScaleType.FIT_CENTER);		
				LinearLayout.LayoutParams imgPicparams = new LayoutParams(Utils2.dp2px(getActivity(), 80), Utils2.dp2px(getActivity(), 80));
				imgPicparams.leftMargin = Utils2.dp2px(getActivity(), 5);
				imgPicparams.gravity = Gravity.CENTER;
				iv.setLayoutParams(imgPicparams);
				iv.setOnLongClickListener(this);
				picLayout.addView(iv, imgPicparams);
			}
		}
	}

	@Override
	public boolean onNext(CompanyApply companyApplay) {
		boolean isSubmit = false;
		
		String address = etAddress.getText().toString().trim();
		 if(ValidUtils.validEmpty(getActivity(), address, 
		 "公司地址不能为空")){
			// The address must be filled in first; then at least one uploaded image is also needed
			// before anything is written.
			if(picList == null || picList.size() == 0){
				ToastUtils.showToast(getActivity(), "请提供房产证或租房协议照片");
			} else {
				// Every entry gets a leading comma and the first one is dropped afterward: "a" and
				// "b" give ",a,b", then "a,b".
				StringBuffer sb = new StringBuffer();	
				for(String st : picList){
					sb.append(",").append(st);
				}
				if(sb.length() > 0){
					sb = sb.deleteCharAt(0);
				}
				companyApplay.setOperatePlaceType(cbSelf.isChecked() ? 0 : 1);//0-自有 1-租赁
				companyApplay.setEntAddress(address);
				// The same text is stored as both the registered and the operating address.
				companyApplay.setOperateAddress(address);
				companyApplay.setHouseProprietaryUrl(sb.toString());
				isSubmit = true;
			}
		}
		
		return isSubmit;
	}

	@Override
	public boolean onLongClick(final View v) {
		
		new AlertDialog.Builder(getActivity())
		.setMessage("您确定要删除此图片？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ViewGroup vp = (ViewGroup)v.getParent();
				vp.removeView(v);
				
				Object tag = v.getTag();
				if(tag != null){
					// remove(Object) drops the first equal string, so deleting one of two
					// identical thumbnails removes only one entry.
					picList.remove(tag);
				}
			}
		})
		.setNegativeButton("取消", null)
		.show();
		
		
		// Returning true uses up the long press so it does not also count as a click.
		return true;
	}
}

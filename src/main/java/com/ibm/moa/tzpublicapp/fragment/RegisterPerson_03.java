/*
 * Collects the operator's photo, name, mobile, email and sex for the shared PersonApply. The photo
 * comes from the camera or the gallery, is shown, and is handed to the base class's uploadImage,
 * and onUploadSuccess stores the returned URL. The sex radio buttons write to personApply as they
 * change, and onNext validates the text fields and copies them in. initData must run before these
 * callbacks, since all of them dereference personApply.
 */
package com.ibm.moa.tzpublicapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.module.PersonApply;
import com.ibm.moa.tzpublicapp.module.ResInfo;
import com.ibm.moa.tzpublicapp.utils.BitmapUtils;
import com.ibm.moa.tzpublicapp.utils.FileUtils;
import com.ibm.moa.tzpublicapp.utils.ImageLoaderUtils;
import com.ibm.moa.tzpublicapp.utils.ToastUtils;
import com.ibm.moa.tzpublicapp.utils.ValidUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传经营者信息
 */
public class RegisterPerson_03 extends RegisterPersonBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

	private ImageView regist_person_img;
	private Button takephoto_resper3;
	private Button photo_resper3;
	private EditText regist_person_name;
	private EditText regist_person_phone;
	private EditText regist_person_email;
	private RadioButton regist_person_male;
	private RadioButton regist_person_female;
	/**
	 * Photo path, first set to a fixed cache file in onCreateView and then replaced by whatever
	 * compressImage or handleImageResult returns, so the next camera shot writes to that returned
	 * path.
	 */
	private String image_personal = null;
	private Uri imageUri;
	private List<String> splist;

	private Spinner regist_person3_sp;
	private ArrayAdapter<String> spadapter;
	/**
	 * Hold the values last read by onNext.
	 */
	private String name, phone, email;


	private PersonApply personApply;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.regist_person_3, container, false);
		initView(rootView);
		setTitle("上传经营者信息");
		// Set before the view is returned, so it is in place before any click can start the camera
		// that writes to it.
		image_personal = FileUtils.getDiskCacheDirPath(getActivity()) +"/regits_personal.jpg";
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			setTitle("上传经营者信息");
		}
	}

	public void initView(View rootView) {
		regist_person3_sp = (Spinner) rootView
				.findViewById(R.id.regist_person3_sp);
		regist_person_name = (EditText) rootView
				.findViewById(R.id.register_person_name);
		regist_person_phone = (EditText) rootView
				.findViewById(R.id.regist_person_phone);
		regist_person_email = (EditText) rootView
				.findViewById(R.id.regist_person_email);
		regist_person_male = (RadioButton) rootView
				.findViewById(R.id.regist_person_male);
		regist_person_female = (RadioButton) rootView
				.findViewById(R.id.regist_person_female);
		regist_person_img = (ImageView) rootView
				.findViewById(R.id.regist_person_img);
		takephoto_resper3 = (Button) rootView
				.findViewById(R.id.takephoto_resper3);
		photo_resper3 = (Button) rootView.findViewById(R.id.photo_resper3);

		regist_person_male.setOnCheckedChangeListener(this);
		regist_person_female.setOnCheckedChangeListener(this);
		takephoto_resper3.setOnClickListener(this);
		photo_resper3.setOnClickListener(this);
		regist_person_img.setOnClickListener(this);
		regist_person3_sp.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.takephoto_resper3:// 调用照相机
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				imageUri = Uri.fromFile(new File(image_personal));
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(cameraIntent, 0);
				break;

			// No break: this button falls through to the image view's case, so both open the
			// gallery with request 1.
			case R.id.photo_resper3:// 调用相册

			case R.id.regist_person_img:// 调用相册、
				Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
				albumIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(albumIntent, 1);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 0:
					// The camera wrote to image_personal; the path returned by compressImage
					// replaces it before the image is decoded, shown and uploaded with flag 1.
					image_personal = BitmapUtils.compressImage(getActivity(), image_personal);
					Bitmap camorabitmap = BitmapFactory
							.decodeFile(image_personal);
					regist_person_img.setImageBitmap(camorabitmap);
					uploadImage(image_personal, 1);
					break;
				case 1:
					if (data == null) {
						ToastUtils.showToast(getActivity(), "获取图片失败");
						return;
					}
					// The picked image is resolved into the cache path, and the returned path is
					// the one shown and uploaded.
					image_personal = BitmapUtils.handleImageResult(getActivity(), data, image_personal);
					regist_person_img.setImageURI(Uri.fromFile(new File(image_personal)));
					uploadImage(image_personal, 1);
					break;
			}
		}
	}

	/**
	 * Stores the URL whatever the flag, since this step uploads only the photo, then deletes the
	 * uploaded file.
	 */
	@Override
	protected void onUploadSuccess(ResInfo info, File file, int flag) {
		super.onUploadSuccess(info, flag);
		personApply.setOperatorPicUrl(info.getResMsg());

		if (file != null && file.exists()) {
			file.delete();
		}
	}

	/**
	 * Reacts only when a button becomes checked; 1 is male and 0 is female, the same codes
	 * initData reads and onNext writes.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (buttonView == regist_person_male) {// 男
				personApply.setOperatorSex(1);
			} else if (buttonView == regist_person_female) {// 女
				personApply.setOperatorSex(0);
			}
		}
	}

	/**
	 * personApply is assigned before the radio buttons are set, because setChecked fires
	 * onCheckedChanged, which writes into it. A sex of 0 checks female, and any other value checks
	 * male.
	 */
	@Override
	public void initData(PersonApply personApply) {
		initSpinner();
		this.personApply = personApply;
		regist_person_name.setText(personApply.getOperatorName());
		regist_person_phone.setText(personApply.getOperatorMobile());
		regist_person_email.setText(personApply.getOperatorMail());
		int sex = personApply.getOperatorSex();
		if (sex == 0) {
			regist_person_female.setChecked(true);
		} else {
			regist_person_male.setChecked(true);
		}
		ImageLoaderUtils.displayImage(regist_person_img,	personApply.getOperatorPicUrl(), R.drawable.add1ccpic);
	}

	/**
	 * Rebuilt on each initData call with a fixed list of mail domains, with the first entry
	 * selected.
	 */
	public void initSpinner() {
		splist = new ArrayList<String>();
		splist.add("@163.com");
		splist.add("@139.com");
		splist.add("@126.com");
		splist.add("@qq.com");
		splist.add("@sina.com");
		splist.add("@yahoo.com");
		splist.add("@souhu.com");
		splist.add("@foxmail.com");

		spadapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_dropdown_item, splist);
		spadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		regist_person3_sp.setAdapter(spadapter);
		regist_person3_sp.setSelection(0);
	}

	/**
	 * Checks run in the order name, mobile, photo URL, email, so only the first failing check's
	 * message is shown. personApply changes only when all pass, and the sex is taken from the male
	 * button's state.
	 */
	@Override
	public boolean onNext(PersonApply personApply) {
		boolean valid = false;
		name = regist_person_name.getText().toString();
		phone = regist_person_phone.getText().toString();
		email = regist_person_email.getText().toString();
		if(ValidUtils.validEmpty(getActivity(), name, "请填写姓名！")
				&& ValidUtils.validMobile(getActivity(), phone)){
			if(personApply.getOperatorPicUrl() == null){
				ToastUtils.showToast(getActivity(),"请提供一张免冠照片！");
			}else if( ! ValidUtils.validEmpty(getActivity(), email, "请填写邮箱！")){

			}else{
				if(regist_person_male.isChecked()){
					personApply.setOperatorSex(1);
				}else{
					 personApply.setOperatorSex(0);
				}
				personApply.setOperatorName(name);
				personApply.setOperatorMail(email);
				personApply.setOperatorMobile(phone);
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * Only keeps the spinner visible; the selection is not stored here.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
							   int position, long id) {
		switch (parent.getId()) {
			case R.id.regist_person3_sp:
				parent.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		parent.setVisibility(View.VISIBLE);
	}


}

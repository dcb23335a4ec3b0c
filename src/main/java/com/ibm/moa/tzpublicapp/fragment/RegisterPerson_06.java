/*
 * Collects the business address and photos of the business premises for a person registration.
 * Photos come from the camera (request 1) or the gallery (request 0). onActivityResult turns each
 * result into a local JPEG in the disk cache and passes it to uploadImage, and onUploadSuccess
 * then adds the response message to picList and a thumbnail to hor_list. Each thumbnail carries
 * its picList entry as its tag, so a confirmed long press removes both. initData restores the
 * address and the comma-separated URLs from a PersonApply, and onNext requires an address and at
 * least one photo before writing both back, with the URLs joined by commas.
 */
package com.ibm.moa.tzpublicapp.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.module.PersonApply;
import com.ibm.moa.tzpublicapp.module.ResInfo;
import com.ibm.moa.tzpublicapp.utils.BitmapUtils;
import com.ibm.moa.tzpublicapp.utils.DateUtil;
import com.ibm.moa.tzpublicapp.utils.FileUtils;
import com.ibm.moa.tzpublicapp.utils.ImageLoaderUtils;
import com.ibm.moa.tzpublicapp.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class RegisterPerson_06 extends RegisterPersonBaseFragment implements
		View.OnClickListener, View.OnLongClickListener {
	private EditText regist_person6_ed;
	private Button regist6_takephoto;
	private Button regist6_photo;

	private Uri imageUri;
	/**
	 * Cache-directory path for a gallery image. It is set when the view is created and replaced
	 * with a timestamped name for each gallery result.
	 */
	private String image_personal = null;
	/**
	 * Target file path for the camera shot. It is chosen before the camera starts and read back in
	 * onActivityResult.
	 */
	private String temp;
	private PersonApply personApply;
	/**
	 * Response strings for photos already uploaded or loaded by initData. This list, not tempList,
	 * is what onNext saves.
	 */
	private List<String> picList;
	/**
	 * Local paths already sent for upload, used only to refuse the same path a second time.
	 */
	private List<String> tempList;
	private String info;
	private LinearLayout hor_list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.regist_person_6, container,
				false);
		initView(rootView);
		setTitle("上传经营场所信息");

		image_personal = FileUtils.getDiskCacheDirPath(getActivity())
				+ "/regits_personal.jpg";
		return rootView;
	}

	public void initView(View rootView) {
		picList = new ArrayList<String>();
		tempList = new ArrayList<String>();
		regist_person6_ed = (EditText) rootView
				.findViewById(R.id.regist_person6_ed);
		regist6_takephoto = (Button) rootView
				.findViewById(R.id.regist6_takephoto);
		regist6_photo = (Button) rootView.findViewById(R.id.regist6_photo);
		hor_list = (LinearLayout) rootView.findViewById(R.id.hor_list);

		regist6_takephoto.setOnClickListener(this);
		regist6_photo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.regist6_takephoto:
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The timestamp has one-second resolution, so each shot normally gets its own file
			// name. The camera writes straight to this file through EXTRA_OUTPUT.
			temp = FileUtils.getDiskCacheDirPath(getActivity())
					+ "/regits_person_"
					+ DateUtil.getStringDateTime("yyyy_MM_dd_HH_mm_ss")
					+ ".jpg";
			imageUri = Uri.fromFile(new File(temp));
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(cameraIntent, 1);
			break;
		case R.id.regist6_photo:
			Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
			albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(albumIntent, 0);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (data == null) {
					ToastUtils.showToast(getActivity(), "获取图片失败");

				} else {
					image_personal = FileUtils.getDiskCacheDirPath(getActivity())
							+ "/regits_person_"
							+ DateUtil.getStringDateTime("yyyy_MM_dd_HH_mm_ss")
							+ ".jpg";
					// handleImageResult receives the picked data and the target path and returns
					// the path to upload. An empty return is treated as a failure.
					String pathString = BitmapUtils.handleImageResult(getActivity(), data,
							image_personal);
					if (TextUtils.isEmpty(pathString)) {
						ToastUtils.showToast(getActivity(), "获取图片失败");
					} else {
						if (tempList.contains(pathString)) {
							ToastUtils.showToast(getActivity(), "已选择此图片");
						} else {
							tempList.add(pathString);
							uploadImage(pathString, 1);

						}
					}
				}
				break;
			case 1:
				// The result Intent is not read here; the path chosen in onClick is used instead.
				// The duplicate test runs on that raw path, but the compressed path is what gets
				// recorded and uploaded.
				if (tempList.contains(temp)) {
					ToastUtils.showToast(getActivity(), "已选择此图片");
				} else {
					temp = BitmapUtils.compressImage(getActivity(), temp);
					tempList.add(temp);
					uploadImage(temp, 1);
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Converts dp to pixels, adding 0.5 to round to the nearest value: at density 2.0, 80 dp gives
	 * 160.5, which is truncated to 160 px.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onUploadSuccess(ResInfo info, File file, int flag) {
		super.onUploadSuccess(info, flag);
		ToastUtils.showToast(getActivity(), "上传成功！");
		picList.add(info.getResMsg());
		ImageView iv = new ImageView(getActivity());
		// 标记与picList中的地址一致，便于长按删除时移除
		iv.setTag(info.getResMsg());
		iv.setImageURI(Uri.fromFile(file));
		// 设置图像的缩放方式
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// 设置控件的尺寸
		android.widget.LinearLayout.LayoutParams imgPicparams = new android.widget.LinearLayout.LayoutParams(
				dip2px(getActivity(), 80), dip2px(getActivity(), 80));

		// Each thumbnail is 80×80 dp with a 5 dp gap on its left, the same layout initData gives
		// to restored images.
		imgPicparams.leftMargin = dip2px(getActivity(), 5);
		imgPicparams.gravity = Gravity.CENTER;
		iv.setOnLongClickListener(this);
		iv.setLayoutParams(imgPicparams);
		hor_list.addView(iv, imgPicparams);

		// The cached local copy is deleted once its thumbnail has been set. After that the photo
		// survives only as the uploaded reference in picList.
		if (file != null && file.exists()) {// 上传后删除
			file.delete();
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			setTitle("上传经营场所信息");
		}
	}

	@Override
	public void initData(PersonApply personApply) {
		this.personApply = personApply;
		regist_person6_ed.setText(personApply.getOperateAddress());
		String houseUrls = personApply.getHouseProprietaryUrl();
		if (!TextUtils.isEmpty(houseUrls)) {
			// Splits the same comma format that onNext writes, so each saved URL becomes one
			// picList entry and one thumbnail. Calling initData again appends to the existing
			// entries instead of replacing them.
			for (String path : houseUrls.split(",")) {
				picList.add(path);
				ImageView iv = new ImageView(getActivity());
				iv.setTag(path);
				ImageLoaderUtils.displayImage(iv, path, R.drawable.ic_launcher);
				// 设置图像的缩放方式
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// 设置控件的尺寸
				android.widget.LinearLayout.LayoutParams imgPicparams = new android.widget.LinearLayout.LayoutParams(
						dip2px(getActivity(), 80), dip2px(getActivity(), 80));

				imgPicparams.leftMargin = dip2px(getActivity(), 5);
				imgPicparams.gravity = Gravity.CENTER;
				iv.setLayoutParams(imgPicparams);
				iv.setOnLongClickListener(this);
				hor_list.addView(iv, imgPicparams);
			}
		}

	}

	@Override
	public boolean onNext(PersonApply personApply) {
		info = regist_person6_ed.getText().toString();
		// Only an exactly empty address is rejected, and the photo check comes after it.
		if ("".equals(info) && info.length() <= 0) {
			ToastUtils.showToast(getActivity(), "请填写经营地址！");
			return false;
		} else {
			if (picList.size() <= 0) {
				ToastUtils.showToast(getActivity(), "请提供经营场所照片！");
				return false;
			} else {
				// Each entry is prefixed with a comma and the first comma is dropped: ["a","b"]
				// gives ",a,b" and then "a,b".
				StringBuffer sb = new StringBuffer();
				for (String st : picList) {
					sb.append(",").append(st);
				}
				if (sb.length() > 0) {
					sb = sb.deleteCharAt(0);
				}
				personApply.setHouseProprietaryUrl(sb.toString());
				personApply.setOperateAddress(info);
			}
		}
		return true;
	}

	@Override
	public boolean onLongClick(final View v) {
		new AlertDialog.Builder(getActivity())
				.setMessage("您确定要删除此图片？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removing the view and then its tag string keeps hor_list and picList in
						// step. remove(Object) drops the first equal string.
						ViewGroup vp = (ViewGroup) v.getParent();
						vp.removeView(v);
						Object tag = v.getTag();
						if (tag != null) {
							picList.remove(tag);
						}
					}
				}).setNegativeButton("取消", null).show();

		// Returning true consumes the long press.
		return true;
	}

}

/*
 * Collects one person's details for a company registration and returns the edited Member to the
 * caller. The person is either a shareholder or one of several other roles, chosen by boolean
 * intent extras. onCreate reads the extras and an optional incoming member, initView adjusts the
 * titles and hides the investment rows for non-shareholders, and initData wires the listeners and
 * fills the form from the member. ID card photos pass through a chain of activity results: capture
 * or pick, crop, rotate, then upload; the front side is also sent to OCR, which pre-fills the name
 * and ID number. The image URLs stored on the member after upload gate submission.
 */
package com.ibm.moa.tzpublicapp.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ibm.moa.tzpublicapp.Constants;
import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.module.Member;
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
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IncreaseShareholderActivity extends BaseActivity implements View.OnClickListener{
	private Button insert_gd, give_up_gb;
	private EditText regist_company_pname, regist_company_personcard, regist_company_yphone, regist_company_gphone, regist_company_email,//
			regist_company_way, regist_company_money;
	private TextView	regist_company_time;
	private Button increase_shareholder_takephoto,increase_shareholder_takephoto2,increase_shareholder_photo,increase_shareholder_photo2;
	/**
	 * Output location handed to the camera; it is reassigned on every capture click, so it points
	 * at the side just requested.
	 */
	private Uri imageUri;
	private ImageView card_first,card_second;
	/**
	 * Local file paths, not remote URLs, of the front and back images. They are set when a capture
	 * or pick returns and read again when the crop result comes back under 71 or 81.
	 */
	private String imgurlz, imgurlf; // 正面、反面
	private TextView	topbar_title,tvHeadTitle;
	/**
	 * The person being edited; onCreate always replaces null with either the passed-in member or a
	 * fresh one, so later methods treat it as non-null.
	 */
	private Member member=null;
	private boolean isJingbanren=false,isJianshi=false;//是否是增加经办人
	private boolean isCEO=false,isDongshi=false,isCFO=false,isLianxiren=false;
	private int doCount = 0;
	/**
	 * Copy of the front image sent to OCR; both OCR callbacks delete it, so it lives only for one
	 * request.
	 */
	private File tempFile = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_increaseshareholder);
		View topbar_back = findViewById(R.id.topbar_back);
		topbar_title = (TextView) findViewById(R.id.topbar_title);
		// Default shareholder title; initView overwrites it for every non-shareholder role.
		topbar_title.setText("增加股东");
		topbar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This local shadows the field. Only a non-null extra replaces the field, and a passed-in
		// member keeps its existing user type.
		Member member = (Member) getIntent().getSerializableExtra("member");
		isJingbanren=getIntent().getBooleanExtra("isJingbanren",false);
		isJianshi=getIntent().getBooleanExtra("isJianshi",false);
		isCEO=getIntent().getBooleanExtra("isCEO",false);
		isDongshi=getIntent().getBooleanExtra("isDongshi",false);
		isCFO=getIntent().getBooleanExtra("isCFO",false);
		isLianxiren=getIntent().getBooleanExtra("isLianxiren",false);
		if(member!=null){
			this.member=member;
		}else{
			// A new member takes its type from the first true flag in this order, and falls back
			// to shareholder when no flag is set.
			this.member = new Member();
			if(isJingbanren){
				this.member.setUserType(Member.UserType.jingbanren.typeValue()); //设置当前member的类型
			}else if(isJianshi){
				this.member.setUserType(Member.UserType.jianshi.typeValue()); //设置当前member的类型
			}else if(isCEO){
				this.member.setUserType(Member.UserType.jingli.typeValue()); //设置当前member的类型
			}else if(isDongshi){
				this.member.setUserType(Member.UserType.dongshi.typeValue()); //设置当前member的类型
			}else if(isCFO){
				this.member.setUserType(Member.UserType.cfo.typeValue()); //设置当前member的类型
			}
			else if(isLianxiren){
				this.member.setUserType(Member.UserType.lianluoyuan.typeValue()); //设置当前member的类型
			}
			else{
				this.member.setUserType(Member.UserType.gudong.typeValue()); //设置当前member的类型
			}
			
		}
		initView();
	}
	public void initView() {
		insert_gd = (Button) findViewById(R.id.insert_gd);

		give_up_gb = (Button) findViewById(R.id.give_up_gb);

		tvHeadTitle = (TextView) findViewById(R.id.tvHeadTitle);

		regist_company_pname = (EditText) findViewById(R.id.regist_company_pname);

		regist_company_personcard = (EditText) findViewById(R.id.regist_company_personcard);

		regist_company_yphone = (EditText) findViewById(R.id.regist_company_yphone);

		regist_company_gphone = (EditText) findViewById(R.id.regist_company_gphone);

		regist_company_email = (EditText) findViewById(R.id.regist_company_email);

		regist_company_way = (EditText) findViewById(R.id.regist_company_way);
		
		regist_company_time=(TextView) findViewById(R.id.regist_company_time);
		regist_company_time.setOnClickListener(this);

		regist_company_money = (EditText) findViewById(R.id.regist_company_money);

		increase_shareholder_takephoto = (Button) findViewById(R.id.increase_shareholder_takephoto);
		
		increase_shareholder_takephoto2 = (Button) findViewById(R.id.increase_shareholder_takephoto2);
		increase_shareholder_photo = (Button) findViewById(R.id.increase_shareholder_photo);
		increase_shareholder_photo2 = (Button) findViewById(R.id.increase_shareholder_photo2);
		card_first = (ImageView) findViewById(R.id.card_first);
		card_second = (ImageView) findViewById(R.id.card_second);
		// Every non-shareholder role hides the investment method and amount rows. A shareholder
		// keeps the default title and both rows.
		if(isJingbanren){
			tvHeadTitle.setText("增加经办人");
			topbar_title.setText("增加经办人");
			findViewById(R.id.wayLayout).setVisibility(View.GONE);
			findViewById(R.id.amontLayout).setVisibility(View.GONE);
		}else if(isJianshi){
			tvHeadTitle.setText("增加监事");
			topbar_title.setText("增加监事");
			findViewById(R.id.wayLayout).setVisibility(View.GONE);
			findViewById(R.id.amontLayout).setVisibility(View.GONE);
		}else if(isCFO){
			tvHeadTitle.setText("增加财务负责人");
			topbar_title.setText("增加财务负责人");
			findViewById(R.id.wayLayout).setVisibility(View.GONE);
			findViewById(R.id.amontLayout).setVisibility(View.GONE);
		}else if(isLianxiren){
			tvHeadTitle.setText("增加联络人");
			topbar_title.setText("增加联络人");
			findViewById(R.id.wayLayout).setVisibility(View.GONE);
			findViewById(R.id.amontLayout).setVisibility(View.GONE);
		}else if(isCEO){
			tvHeadTitle.setText("增加经理");
			topbar_title.setText("增加经理");
			findViewById(R.id.wayLayout).setVisibility(View.GONE);
			findViewById(R.id.amontLayout).setVisibility(View.GONE);
		}else if(isDongshi){
			tvHeadTitle.setText("增加执行董事");
			topbar_title.setText("增加执行董事");
			findViewById(R.id.wayLayout).setVisibility(View.GONE);
			findViewById(R.id.amontLayout).setVisibility(View.GONE);
		}
		initData();
	}
	public void initData() {
		insert_gd.setOnClickListener(this);
		give_up_gb.setOnClickListener(this);
		increase_shareholder_takephoto.setOnClickListener(this);
		increase_shareholder_takephoto2.setOnClickListener(this);
		increase_shareholder_photo.setOnClickListener(this);
		increase_shareholder_photo2.setOnClickListener(this);
		// Existing values are shown so that an edited member can be corrected rather than
		// re-entered; the card images fall back to placeholder drawables.
		regist_company_pname.setText(member.getUserName());
		regist_company_personcard.setText(member.getIdentity());
		regist_company_yphone.setText(member.getMobile());
		regist_company_gphone.setText(member.getTel());
		regist_company_email.setText(member.getMail());
		regist_company_way.setText(member.getInvestmentForms());
		regist_company_time.setText(member.getTimeFund());
		regist_company_money.setText(member.getAmount());
		ImageLoaderUtils.displayImage(card_first, member.getIdentityFrontUrl(),R.drawable.idcardfront);
		ImageLoaderUtils.displayImage(card_second, member.getIdentityReverseUrl(),R.drawable.idcardback);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.increase_shareholder_takephoto:
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to this fixed cache file, which is why case 7 can
			// rebuild the same path without reading the result intent. Each new front photo
			// overwrites the previous one.
			imageUri = Uri.fromFile(new File((FileUtils.getDiskCacheDirPath(this)+"/insert_gd_card_z.jpg"       )));
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// Request codes: 7 and 9 are the front side from camera and gallery, and 8 and 10 are
			// the back side. Their crop steps return as 71 and 81, and their rotation steps as 72
			// and 82.
			startActivityForResult(cameraIntent, 7);
			break;
		case R.id.increase_shareholder_photo:
			Intent pickIntent = new Intent("android.intent.action.PICK", null);
			pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pickIntent, 9);
			break;
		case R.id.increase_shareholder_takephoto2:
			Intent cameraIntent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			imageUri = Uri.fromFile(new File((FileUtils.getDiskCacheDirPath(this)+"/insert_gd_card_f.jpg")));
			cameraIntent2.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(cameraIntent2, 8);
			break;
		case R.id.increase_shareholder_photo2:
			Intent pickIntent2 = new Intent("android.intent.action.PICK", null);
			pickIntent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pickIntent2, 10);
			break;
		case R.id.regist_company_time:
			Calendar cal = Calendar.getInstance();
			// The picker opens on today's date. monthOfYear is zero-based, so month index 2 and
			// day 5 are written as "-3-5", with no zero padding.
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					regist_company_time.setText(year+ "-" + ( monthOfYear + 1) +"-" + dayOfMonth);
				}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE)).show();
			break;
		case R.id.insert_gd:
			//姓名、身份证、联系人手机、出资方式、出资金额
			String pname=regist_company_pname.getText().toString(),personcard=regist_company_personcard.getText().toString();//身份证号
			String yphone=regist_company_yphone.getText().toString(),gphone=regist_company_gphone.getText().toString();//联系人手机
			String email=regist_company_email.getText().toString();//电子邮箱
			String way=regist_company_way.getText().toString();//出资方式
			String time=regist_company_time.getText().toString(),money=regist_company_money.getText().toString();//出资时间、出资金额
			// The && chain stops at the first failed check. Email format is checked only for
			// jingbanren. For any non-shareholder role, the OR short-circuits past the three
			// investment checks.
			if(	ValidUtils.validEmpty(this, pname, "姓名不能为空！") && //姓名
				ValidUtils.validEmpty(this, personcard, "身份证号不能为空！") &&  //身份证号
				ValidUtils.validMobile(this, yphone) && //联系人手机
				ValidUtils.validEmpty(this, email, "电子邮箱不能为空！") && //电子邮箱
				(!isJingbanren||ValidUtils.validEMail(this, email))&& //电子邮箱
				(isJingbanren||isJianshi||isCEO||isDongshi||isCFO||isLianxiren||//非股东无需填写出资信息
				ValidUtils.validEmpty(this, way, "出资方式不能为空！")&&//出资方式
				ValidUtils.validEmpty(this, time, "出资时间不能为空！")&& //出资时间
				ValidUtils.validEmpty(this, money, "出资金额不能为空！")) //出资金额
					){
				// In this class, both URLs are set only by onUploadSuccess or carried in by an
				// incoming member, so a form whose photos have not finished uploading is refused
				// here.
				if( member.getIdentityFrontUrl()==null || member.getIdentityReverseUrl()==null){
					ToastUtils.showToast(this, "必须上传身份证正反面照片");
				}else{
					member.setUserName(pname);
					member.setIdentity(personcard);
					member.setMobile(yphone);
					member.setTel(gphone);
					// Hidden investment fields are still copied; for non-shareholder roles they
					// hold whatever initData loaded.
					member.setInvestmentForms(way);
					member.setAmount(money);
					member.setMail(email);
					member.setTimeFund(time);
					Intent intent = new Intent();
					intent.putExtra("mm", member);
					// The caller reads the edited member from the "mm" extra.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			break;
		case R.id.give_up_gb:
			finish();
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 
		// Cancelled or failed results are ignored, so a cancelled crop or rotation leaves the
		// previous image and the member's URL unchanged.
		if (resultCode == RESULT_OK) {
			// Crop result for the front: the cropped file is expected at imgurlz, which case 7 or
			// 9 set earlier, and it is passed on to rotation.
			if(requestCode==71){
				Intent it=new Intent(this,ImageRotateActivity.class);
				it.putExtra("path", imgurlz);
				startActivityForResult(it, 72);
			}else if(requestCode==72){
				// Rotation result for the front. The displayed bitmap and the upload (type 1) use
				// the returned path. OCR works on a separate timestamped copy held in tempFile,
				// which the OCR callbacks delete when they finish.
				String path = data.getStringExtra("path");
				Bitmap camorabitmap = BitmapFactory.decodeFile(path);
				card_first.setImageBitmap(camorabitmap);
				String temp=FileUtils.getTempFile(getApplicationContext(), System.currentTimeMillis()+".jpg").getAbsolutePath();
				FileUtils.copyFile(path,temp);
				tempFile = new File(temp);
				uploadImage(path ,1);
				requestOCR(this, temp);
			}else if(requestCode==81){
				Intent it=new Intent(this,ImageRotateActivity.class);
				it.putExtra("path", imgurlf);
				startActivityForResult(it, 82);
			}else if(requestCode==82){
				// The back side is uploaded as type 2 and is not sent to OCR.
				String path = data.getStringExtra("path");
				Bitmap camorabitmap = BitmapFactory.decodeFile(path);
				card_second.setImageBitmap(camorabitmap);
				uploadImage(path , 2);
			}
			// This switch handles the first step of each chain. Codes 71 to 82 match no case here,
			// and 7 to 10 match none of the checks above, so each code is handled by exactly one
			// of the two blocks.
			switch (requestCode) {
			case 7:
				try {
					imgurlz=FileUtils.getDiskCacheDirPath(this)+"/insert_gd_card_z.jpg";
					// compressImage returns the path used from here on, which replaces the fixed
					// capture path.
					imgurlz=BitmapUtils.compressImage(this, imgurlz);
					File file=new File(imgurlz);
					Uri uri=Uri.fromFile(file);
					BitmapUtils.cropBitmap(this, uri, 71);
				} catch (Exception e) {
					ToastUtils.showToast(this, "获取图片失败");
				}
				break;
			case 9:
				//发送到图片裁剪页面
				try {
					// A gallery pick needs the returned intent to locate the chosen image; with no
					// data, nothing happens and no toast is shown.
					if(data!=null){
						imgurlz=FileUtils.getDiskCacheDirPath(this)+"/insert_gd_card_z.jpg";
						// The returned path, not the fixed cache path, is the one cropped and
						// later read back through imgurlz.
						imgurlz = BitmapUtils.handleImageResult(this, data, imgurlz);
						File file=new File(imgurlz);
						Uri uri =Uri.fromFile(file );
						BitmapUtils.cropBitmap(this, uri, 71);
					}
				} catch (Exception e) {
					ToastUtils.showToast(this, "获取图片失败");
				}
				break;
			case 8:
				try {
					imgurlf=FileUtils.getDiskCacheDirPath(this)+"/insert_gd_card_f.jpg";
					imgurlf=BitmapUtils.compressImage(this, imgurlf);
					File file=new File(imgurlf);
					Uri uri=Uri.fromFile(file);
					BitmapUtils.cropBitmap(this, uri, 81);
				} catch (Exception e) {
					ToastUtils.showToast(this, "获取图片失败");
				}
				break;
			case 10:
				try {
					if(data!=null){
						imgurlf=FileUtils.getDiskCacheDirPath(this)+"/insert_gd_card_f.jpg";
						imgurlf = BitmapUtils.handleImageResult(this, data, imgurlf);
						File file =new File(imgurlf);
						Uri uri =Uri.fromFile(file );
						BitmapUtils.cropBitmap(this, uri, 81);
					}
				} catch (Exception e) {
					ToastUtils.showToast(this, "获取图片失败");
				}
				break;
			}
		}
	}

	@Override
	protected void onUploadSuccess(ResInfo resInfo, File file, int type) {
		super.onUploadSuccess(resInfo, type);
		if(type ==1 ) {
			member.setIdentityFrontUrl(resInfo.getResMsg());
		}else if(type == 2){
			member.setIdentityReverseUrl(resInfo.getResMsg());
		}
		if(file !=null && file.exists()){
			file.delete();
		}
	}
	
	/**
	 * Pre-fills the name and ID number from a front card photo. The image at path is compressed
	 * and encoded into the request body before the request is sent, so the callbacks can delete
	 * the file.
	 */
	public void requestOCR(final Context context,String path){
		// 上传之前先解析并自动填入表单
		 BitmapUtils.compressImageForOcr(this, path);
		 RequestParams params = new RequestParams();
		 // The API key travels in a header. The body parameters name the detection and language
		 // mode and carry the image as a string.
		 params.addHeader("apikey",	Constants.getOcrApiKey());// 在头部加上apikey
		 // 填充数据
		 params.addBodyParameter("fromdevice", "android");
		 params.addBodyParameter(
		 "clientip", CommonlyUtils.getLocalIpAddress());
		 params.addBodyParameter("detecttype", "LocateRecognize");
		 params.addBodyParameter("languagetype", "CHN_ENG");
		 params.addBodyParameter("imagetype", "1");
		 params.addBodyParameter("image", ImgUtils.bitmapToString(path));// 获取压缩图片
		// 发出请求
		 postOCR(params, Constants.OCR_URL, new RequestCallBack<String>() {
		 
			 @Override
			 public void onFailure(HttpException arg0, String arg1) {
				 	// Resets the counter and removes the temp copy before reporting the network
				 	// failure; the form is left as it was.
				 	doCount = 0;
				 	if(tempFile !=null && tempFile.exists()){
					 	tempFile.delete();
				 	}
					Toast.makeText(context, "网络异常！", Toast.LENGTH_SHORT).show();
			 }
		// 解析json数据
		
		 @Override
		 public void onSuccess(ResponseInfo<String> resinfo) {
		  // The temp copy is removed before parsing, because the image data has already travelled
		  // in the request.
		  if(tempFile !=null && tempFile.exists()){
			  tempFile.delete();
		  }
		  OCRInfo cardinfo = null;
		  try {
			  cardinfo = JSON.parseObject(resinfo.result,OCRInfo.class);
		  } catch (Exception e) {
			  e.printStackTrace();
			  Toast.makeText(context, "身份证解析失败，请手动录入！",Toast.LENGTH_SHORT).show();
		  }
		  // A parse failure has already shown its toast, so this returns without a second message.
		  if (cardinfo == null) {
			  return;
		  }
		  List<PersonInfo> slist = cardinfo.getRetData();
		  // An error number other than "0", or an empty result list, counts as unrecognised.
		  if (slist == null || slist.size() <= 0 || !"0".equals(cardinfo.getErrNum())) {
			   Toast.makeText(context, "身份证无法识别，请手动录入！",Toast.LENGTH_SHORT).show();
			   return;
		 }
		 try {
			 String person_name = "", idcard = "";
			 // i counts only non-empty words, because blank entries continue before i++, while len
			 // counts all entries. The last-entry fallback therefore fires only when no earlier
			 // entry was blank.
			 int i = 0, len = slist.size();
			 for (PersonInfo info : slist) {
				 String word = info.getWord();
				 if (TextUtils.isEmpty(word)) {
					 continue;
				 }
				 word = word.trim();
				 // The first non-blank word is taken as the name even without a prefix, and a
				 // later word starting with 姓名 overwrites it with that prefix removed. Sex, birth
				 // and address lines are matched only so that they change neither field.
				 if (i == 0 || word.startsWith("姓名")) {
					 person_name = word.replaceFirst("姓名", "");
				 } else if (word.startsWith("性别") || word.startsWith("出生") || word.startsWith("住址")) {
				 } else if (word.startsWith("公民身份号码")) {
					 idcard = word.replaceFirst("公民身份号码", "");
				 }
				 // When no labelled ID line was found, the last word is searched. Its first
				 // character is dropped, leading non-digits are skipped, and the following run of
				 // digits and X is captured. For example, "号码12X" becomes "码12X", which yields
				 // "12X".
				 if (i == len - 1 && TextUtils.isEmpty(idcard)) {
					 word = word.substring(1);// 去掉首字符
					 Pattern p = java.util.regex.Pattern.compile("[^0-9]*([0-9xX]*)");
					 Matcher matcher = p.matcher(word);
					 if (matcher.find())
						 idcard = matcher.group(1);
				 }
				 i++;
			 }
			 // The result is rejected if it is empty or contains anything besides digits and x or
			 // X after trimming; in that case neither field is filled.
			 if (TextUtils.isEmpty(idcard) || !idcard.trim().matches("[0-9xX]*")) {
				 Toast.makeText(context, "身份证识别失败，请手动录入！",
				 Toast.LENGTH_SHORT).show();
				 return;
			 }
			 // Only the name and ID number are written, and both replace whatever the user had
			 // typed.
			 regist_company_pname.setText(person_name);
			 regist_company_personcard.setText(idcard);
		 } catch (Exception e) {
			 // Any exception while reading the words shows the same failure message and leaves the
			 // form untouched.
			 Toast.makeText(context, "身份证识别失败，请手动录入！", Toast.LENGTH_SHORT).show();
		  }
		 }
		 });
		 }
}

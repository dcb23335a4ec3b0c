/*
 * A report form screen that gathers five text fields, an optional picked location and uploaded
 * attachments, then posts them all as one JSON string. Each attachment uploads as soon as it is
 * picked in onActivityResult. A successful upload is parsed and sent to the main-thread handler as
 * message 5, which appends it to mFujianList; submit later sends those fileUrl values as imgpaths.
 * AMap location updates run between onResume and onPause and fill geoLat, geoLng and cityCode,
 * which are handed to LocationActivity. The submit response also comes back through action() into
 * handler, which shows the outcome and, on success, returns to ComplaintActivity.
 */
package com.ibm.moa.tzpublicapp.activity.complaint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.ibm.moa.tzpublicapp.LocationActivity;
import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.TZPublicAppApplication;
import com.ibm.moa.tzpublicapp.module.FujianItem;
import com.ibm.moa.tzpublicapp.net.HttpManage;
import com.ibm.moa.tzpublicapp.net.HttpRequestListener;
import com.ibm.moa.tzpublicapp.net.ParserRequest;
import com.ibm.moa.tzpublicapp.net.ProtocolException;
import com.ibm.moa.tzpublicapp.upload.AsyncHttpClient;
import com.ibm.moa.tzpublicapp.upload.AsyncHttpResponseHandler;
import com.ibm.moa.tzpublicapp.upload.RequestParams;
import com.ibm.moa.tzpublicapp.utils.MyUtils;
import com.ibm.moa.tzpublicapp.utils.SelectImageDialog;
import com.ibm.moa.tzpublicapp.utils.Utils;
import com.ibm.moa.tzpublicapp.view.FujianAdapter;
import com.ibm.moa.tzpublicapp.view.ImageListAdapter;
import com.ibm.moa.tzpublicapp.view.NoScrollListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JuBaoDetailActivity extends Activity implements View.OnClickListener,
		HttpRequestListener,AMapLocationListener {
	/**
	 * Each EditText holds one required form value. isHasEmptyItem copies their trimmed text into
	 * the matching Str fields below, and submit reads those copies, so submit must only run after
	 * isHasEmptyItem has returned false.
	 */
	private EditText qy_ev, address_ev, telephone_ev, tsss_ev, reason_ev;
	private String qyStr, addressStr, telephoneStr, tsssStr, reasonStr,
			complainPhoneStr;
	private TextView tvTitle, submit_tv, locationTitle, arrow;
	private Button btnTitleLeft;
	private LinearLayout layout_query;
	private ImageView iv_addFile;
	private SelectImageDialog selectFileDialog;
	private RelativeLayout location_layout;

	private String imgFilePahth;
	private List<String> imgList;
	private ImageListAdapter imageAdapter;
	/**
	 * Holds the SMSflag value parsed from the submit response; 1 means the report was accepted.
	 */
	private int flag = 0;
	private int imgCount = 0;

	private HttpManage httpManage;
	/**
	 * dialog belongs to the form submission and mDialog to attachment uploads; handler dismisses
	 * and nulls both on every message.
	 */
	private Dialog dialog;
	private Context mContext;

	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * These stay null until a fix with error code 0 arrives, so LocationActivity may receive null
	 * extras.
	 */
	private Double geoLat, geoLng;
	private String cityCode;

	private ArrayList<String> filesImg;
	private Dialog mDialog;
	private NoScrollListView fujian_listview;
	private FujianAdapter mFujianAdapter;
	private FujianItem mFujianItem;
	/**
	 * Attachment items in the order their uploads finished; the FujianAdapter is built on this
	 * same list.
	 */
	private ArrayList<FujianItem> mFujianList = new ArrayList<FujianItem>();
	/**
	 * Request code whose result carries several file paths under Intent.EXTRA_STREAM.
	 */
	private final int REQUEST_FILE = 93;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jubao_detail);
		// Kept for attachment uploads; submit reads the same extra straight from the intent.
		complainPhoneStr = getIntent().getStringExtra("complainPhone");
		initView();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Location is requested again on every resume because onPause destroys the proxy.
		getCityCode();
		Log.d("zz", "onResume");
	}
	private void getCityCode() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Requests network-based fixes at most every 60000 ms or every 15 m moved, with GPS turned
		// off right after.
		mLocationManagerProxy.requestLocationData("lbs",60000, 15,
				this);
		mLocationManagerProxy.setGpsEnable(false);
	}
	/**
	 * 判断WiFi是否处于连接状态
	 * 
	 * @param inContext
	 * @return boolean
	 */
	private boolean isWiFiActive(Context inContext) {
		Context context = inContext.getApplicationContext();
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getTypeName().equals("WIFI")
							&& info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns true if any of the five trimmed values is empty, so a field holding only spaces
	 * counts as missing. It also caches the values for submit.
	 */
	private boolean isHasEmptyItem() {
		qyStr = qy_ev.getText().toString().trim();
		addressStr = address_ev.getText().toString().trim();
		telephoneStr = telephone_ev.getText().toString().trim();
		tsssStr = tsss_ev.getText().toString().trim();
		reasonStr = reason_ev.getText().toString().trim();

		return (TextUtils.isEmpty(qyStr) || TextUtils.isEmpty(addressStr)
				|| TextUtils.isEmpty(telephoneStr)
				|| TextUtils.isEmpty(tsssStr) || TextUtils.isEmpty(reasonStr));
	}

	private void initView() {
		// mContext is used later by the dialogs, toasts, adapter and handler, which may run after
		// initView.
		mContext = this;

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("举报内容");
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setOnClickListener(this);

		// 设置输入内容
		layout_query = (LinearLayout) findViewById(R.id.layout_query);
		// Tapping layout_query submits the form, the same as tapping submit_tv (see onClick).
		layout_query.setOnClickListener(this);
		locationTitle = (TextView) findViewById(R.id.title);
		location_layout = (RelativeLayout) findViewById(R.id.location_layout);
		location_layout.setOnClickListener(this);
		arrow = (TextView) findViewById(R.id.arrow);

		qy_ev = (EditText) findViewById(R.id.qy_ev);
		address_ev = (EditText) findViewById(R.id.address_ev);
		telephone_ev = (EditText) findViewById(R.id.telephone_ev);
		tsss_ev = (EditText) findViewById(R.id.tsss_ev);
		reason_ev = (EditText) findViewById(R.id.reason_ev);

		submit_tv = (TextView) findViewById(R.id.submit_tv);
		submit_tv.setOnClickListener(this);

		// 附件
		iv_addFile = (ImageView) findViewById(R.id.iv_addFile);
		iv_addFile.setOnClickListener(this);
		selectFileDialog = new SelectImageDialog(this);
		imgList = new ArrayList<String>();
		fujian_listview = (NoScrollListView) findViewById(R.id.fujian_listview);
		fujian_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap only records which attachment item was chosen.
				mFujianItem = mFujianList.get(position);
			}
		});

	}

	/**
	 * Shows a progress dialog that stays open until handler gets the response message, builds the
	 * JSON body, and posts it with httpFlag 1 so that action() routes the reply.
	 */
	private void submit() {
		dialog = Utils.createProgressDialog(mContext, "正在提交...");
		dialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("invoke", "complaint");

		JSONObject jsonObj = new JSONObject();
		try {
			// A jubaoFlag of "1" sends an anonymous report with an empty name. "2" sends the name
			// and IdCard extras with isAnonymity "N". Any other value leaves out complainUserName
			// and isAnonymity entirely.
			if ("1".equals(getIntent().getStringExtra("jubaoFlag"))) {
				jsonObj.put("complainUserName", "");
				jsonObj.put("isAnonymity", "Y");
			} else if ("2".equals(getIntent().getStringExtra("jubaoFlag"))) {
				jsonObj.put("complainUserName",
						getIntent().getStringExtra("complainUserName"));
				jsonObj.put("identitynum", getIntent().getStringExtra("IdCard"));
				jsonObj.put("isAnonymity", "N");
			}
			jsonObj.put("complainPhone",
					getIntent().getStringExtra("complainPhone"));
			jsonObj.put("complaintsName", qyStr);
			jsonObj.put("businessAddress", addressStr);
			jsonObj.put("contactPhone", telephoneStr);
			jsonObj.put("complainFact", tsssStr);
			jsonObj.put("complainProposal", reasonStr);
			jsonObj.put("type", "2");
			// Sends whatever locationTitle currently shows, which is the chosen place after
			// request 1 returns, or the layout's initial text otherwise.
			jsonObj.put("positionInfo", locationTitle.getText().toString()
					.trim());

			// 添加附件
			JSONArray imgPathArray = new JSONArray();
			Log.d("cc", "mFujianList.size()=" + mFujianList.size());
			// With no attachments an empty array is still sent, so imgpaths is present in both
			// branches.
			if (mFujianList.size() > 0) {
				for (int i = 0; i < mFujianList.size(); i++) {
					JSONObject path = new JSONObject();
					path.put("pathurl", mFujianList.get(i).fileUrl);
					Log.d("cc", "pathurl " + i + "=" + mFujianList.get(i).fileUrl);
					imgPathArray.put(path);
				}
				jsonObj.put("imgpaths", imgPathArray);
				Log.d("cc", "imgpaths=" + imgPathArray.toString());
			} else {
				jsonObj.put("imgpaths", new JSONArray());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		map.put("paramjson", jsonObj.toString());
		// The reply arrives in action() with httpFlag 1; both endpoints share uploadUrl and differ
		// only by the invoke value.
		httpManage = new HttpManage(mContext, this,
				TZPublicAppApplication.uploadUrl, map, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(" === requestCode", requestCode + "");
		Log.d(" **** resultCode", resultCode + "");
		// The checks below are separate ifs rather than else-if. Request 1 is the location picker,
		// and 201 with result code 10 returns a "files" list. The switch handles request 200, a
		// camera shot, and REQUEST_FILE, a multi-file pick.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Log.d("qq", data.getStringExtra("title"));
			locationTitle.setText(data.getStringExtra("title"));
			// Hides the arrow once a place has been chosen.
			arrow.setVisibility(View.GONE);
		}
		if (requestCode == 201 && resultCode == 10) {
			fujian_listview.setVisibility(View.VISIBLE);
			filesImg = data.getStringArrayListExtra("files");
			if (filesImg != null && filesImg.size() > 0) {
				for (int i = 0; i < filesImg.size(); i++) {
					Log.d("从图片选择框选择的路径filesImg", "" + filesImg.get(i));
					// Each path starts its own upload, so picking three files sends three parallel
					// posts.
					uploadFile("" + filesImg.get(i));
				}
			}
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 200:
				// 返回的是图片
				fujian_listview.setVisibility(View.VISIBLE);
				try {
					// The dialog remembers where the camera wrote the photo; a null path leads to
					// the storage warning below.
					imgFilePahth = selectFileDialog.getImgFilePath();
					Log.e(" 拍照 -- imgFilePahth", "" + imgFilePahth);
					if (imgFilePahth != null) {
						uploadFile(imgFilePahth);
					} else {
						MyUtils.showToast(mContext, "您的SD卡不可读写！您可以试着重启一下自己的手机");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_FILE:
				// 返回的是多个文件
				fujian_listview.setVisibility(View.VISIBLE);
				ArrayList<String> listStr = data
						.getStringArrayListExtra(Intent.EXTRA_STREAM);
				if (listStr != null) {
					for (int i = 0; i < listStr.size(); i++) {
						Log.d("listStr.get(i)", listStr.get(i));
						uploadFile(listStr.get(i));
					}
				}
				break;
			}
		}
	}

	/**
	 * 上传附件文件
	 * 
	 * @param filePath
	 */
	private void uploadFile(String filePath) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		File f = new File(filePath);
		try {
			new FileInputStream(f).close();
		} catch (IOException e1) {
		}
		if (f != null) {
			String fileName = f.getName();
			if (!fileName.contains(".")) {
				Toast.makeText(mContext, "文件格式不正确, 不支持上传", Toast.LENGTH_LONG)
						.show();
			} else {
				try {
					params.put("uploadFile", f);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(mContext, "附件上传失败", Toast.LENGTH_SHORT).show();
					return;
				}
				params.put("invoke", "uploadFile");
				params.put("phone", complainPhoneStr);
				params.put("uploadFileName", fileName);

				client.post(TZPublicAppApplication.uploadUrl, params,
						new MyAsyHandler());
			}
		}
	}

	/**
	 * 自定义handler,处理提交附件
	 * 
	 */
	private class MyAsyHandler extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			if (mDialog == null) {
				mDialog = Utils.createProgressDialog(mContext, "正在上传附件...");
				mDialog.setCanceledOnTouchOutside(false);
			}
			mDialog.show();
		}

		@Override
		protected void handleFailureMessage(Throwable error, String content) {
			super.handleFailureMessage(error, content);
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			if (!TextUtils.isEmpty(content)) {
				Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "附件上传失败", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected void handleSuccessMessage(int statusCode, String response) {
			super.handleSuccessMessage(statusCode, response);
			if (!TextUtils.isEmpty(response)) {
				Log.d("###### upload结果", response);
				try {
					Message moreMeg = handler.obtainMessage(5,
							ParserRequest.parseUploadResult(response));
					moreMeg.sendToTarget();
				} catch (ProtocolException e) {
					Message moreMeg = handler.obtainMessage(55,
							e.getExceptionMessage());
					moreMeg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					Message moreMeg = handler.obtainMessage(55, "解析新添加附件数据失败");
					moreMeg.sendToTarget();
				}
			} else {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				Toast.makeText(mContext, "服务器返回为空，上传失败", Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

	@Override
	public void onClick(View v) {
		if (v == btnTitleLeft) {
			// The back button here also reopens JuBaoActivity after finishing this screen.
			this.finish();
			startActivity(new Intent(mContext, JuBaoActivity.class));
		} else if (v == iv_addFile) {
			// The dialog receives the current size of imgList.
			selectFileDialog.createDialog(imgList.size());
		} else if (v == layout_query || v == submit_tv) {
			// 提交
			if (isHasEmptyItem()) {
				Toast.makeText(mContext, "您有信息未填写完整", Toast.LENGTH_SHORT).show();
			} else {
				submit();
			}
		} else if (v == location_layout) {
			Intent intent = new Intent(getApplicationContext(),
					LocationActivity.class);
			// Passes the last good fix. Request code 1 matches the branch in onActivityResult that
			// sets locationTitle.
			intent.putExtra("cityCode", cityCode);
			intent.putExtra("geoLat", geoLat);
			intent.putExtra("geoLng", geoLng);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void action(int actionCode, String resultStr, int httpFlag) {
		Message moreMeg;
		switch (actionCode) {
		case EVENT_GET_DATA_FAIL:
			switch (httpFlag) {
			case 1:
				moreMeg = handler
						.obtainMessage(6, getString(R.string.net_error));
				moreMeg.sendToTarget();
				break;
			}
			break;
		case EVENT_GET_DATA_SUCCESS:
			switch (httpFlag) {
			case 1:

				if (!TextUtils.isEmpty(resultStr)) {
					Log.d("## 提交举报返回结果：", resultStr);
					try {
						Message message = handler.obtainMessage(1,
								ParserRequest.parseSMSAuthCodeResult(resultStr));
						message.sendToTarget();
					} catch (ProtocolException e) {
						e.printStackTrace();
						moreMeg = handler.obtainMessage(272,
								e.getExceptionMessage());
						moreMeg.sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						moreMeg = handler.obtainMessage(272,
								getString(R.string.backinfo_error));
						moreMeg.sendToTarget();
					}
				} else {
					handler.sendMessage(handler.obtainMessage(260, "服务器返回为空"));
				}
				break;
			}
			break;
		}
	}

	/**
	 * Replaced by the map in each message 1; handler reads its SMSflag and responseMessage keys.
	 */
	Map<String, String> SMSResultmap = new HashMap<String, String>();

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, including the form result, dismisses and clears the upload dialog
			// and the submit dialog.
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			switch (msg.what) {
			case 1:
				SMSResultmap = (Map<String, String>) msg.obj;
				flag = Integer.parseInt(SMSResultmap.get("SMSflag"));
				// On success the form closes and ComplaintActivity opens; any other flag shows the
				// server's responseMessage and keeps the form open.
				if (flag == 1) {
					Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
					JuBaoDetailActivity.this.finish();
					
					startActivity(new Intent(JuBaoDetailActivity.this, ComplaintActivity.class));

				} else {
					Toast.makeText(mContext, SMSResultmap.get("responseMessage"),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 55:
				// 添加新附件失败
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 5:
				FujianItem item = (FujianItem) msg.obj;
				mFujianList.add(item);
				// The first attachment creates the adapter; later ones pass the same list to
				// updataChanged.
				if (mFujianAdapter == null) {
					mFujianAdapter = new FujianAdapter(mContext, mFujianList,
							null, true, this);
					fujian_listview.setAdapter(mFujianAdapter);
				} else {
					mFujianAdapter.updataChanged(mFujianList);
				}
				break;
			case 260:
			case 272:
				// 260 carries the empty-reply text and 272 the parse error text.
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			case 6:
				// 返回参数有误
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	/**
	 * Stops updates and destroys the proxy, then nulls it so the next getCityCode builds a fresh
	 * one.
	 */
	private void stopLocation() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stopLocation();
		Log.d("zz", "onPause");
	}
	
	/**
	 * The android.location callbacks are left empty; only the AMapLocation overload below stores
	 * data.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix is kept only when its error code is 0; otherwise the previous coordinates and city
		// code remain.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			geoLat = amapLocation.getLatitude();
			geoLng = amapLocation.getLongitude();
			cityCode = amapLocation.getCityCode();
			Log.d("aa", "cityCode=" + cityCode + ", geoLat=" + geoLat
					+ ", geoLng=" + geoLng);
		}
	}

}

/*
 * Collects a complaint form and submits it as JSON, along with attachments that are uploaded one
 * by one beforehand and an optional place name. onResume starts network-only AMap location updates
 * that fill cityCode, geoLat and geoLng, and onPause removes them. The location row passes those
 * values to LocationActivity, and the title it returns is shown in locationTitle. Files picked
 * through SelectImageDialog return in onActivityResult and go to uploadFile. MyAsyHandler parses
 * each upload reply and posts it to handler, which appends a FujianItem to mFujianList. Submitting
 * calls isHasEmptyItem and then submit, and the HttpManage reply flows through action into
 * handler.
 */
package com.ibm.moa.tzpublicapp.activity.complaint;

import com.ibm.moa.tzpublicapp.Constants;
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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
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

/**
 * Acts as its own click, HTTP-result, AMap location and POI-search listener, so all callbacks land
 * on this one instance and share its fields.
 */
public class TouSuDetailActivity extends Activity implements View.OnClickListener,
		HttpRequestListener, AMapLocationListener, PoiSearch.OnPoiSearchListener {
	
	private TextView arrow;
	private ArrayList<String> filesImg;
	private HttpManage httpManage;
	/**
	 * Endpoint for the complaint submission only; attachments are posted to
	 * TZPublicAppApplication.uploadUrl instead.
	 */
	private String pathUrl = Constants.PUBAPP_URL;
	private Context mContext;
	private TextView tvTitle;
	private Button btnTitleLeft;
	private LinearLayout layout_query;
	private ImageView iv_addFile;
	private NoScrollListView fujian_listview;
	private SelectImageDialog selectFileDialog;
	private String imgFilePahth;
	/**
	 * Created empty in initView; its size is what the add-file click passes to createDialog.
	 */
	private List<String> imgList;
	/**
	 * Submit progress dialog; handler dismisses and clears it on every message it receives, upload
	 * messages included.
	 */
	private Dialog dialog;
	/**
	 * SMSflag parsed from the submit reply, where 1 means the complaint was accepted.
	 */
	private int flag = 0;
	Map<String, String> SMSResultmap = new HashMap<String, String>();
	private String complainPhoneStr;
	
	/**
	 * Filled by isHasEmptyItem and read by submit, so validation must run before submit for the
	 * JSON to hold current text.
	 */
	private String qyStr, addressStr, telephoneStr, tsssStr, reasonStr;
	private EditText qy_ev, address_ev, telephone_ev, tsss_ev, reason_ev;
	private TextView submit_tv;
	private TextView locationTitle;
	private RelativeLayout location_layout;
	private LocationManagerProxy mLocationManagerProxy;
	private String cityCode;
	private Double geoLat;
	/**
	 * Boxed and null until the first successful fix, and also sent as null extras to
	 * LocationActivity until then.
	 */
	private Double geoLng;
	private PoiSearch.Query query;// Poi查询条件类
	/**
	 * Upload progress dialog shared by all uploads in flight: the first onStart creates it, and
	 * the first upload to finish dismisses it and sets it to null.
	 */
	private Dialog mDialog;
	private FujianAdapter mFujianAdapter;
	private FujianItem mFujianItem;

	private String searchType = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";
	/**
	 * Page counter for load-more POI searches; it is incremented before each request, so the first
	 * extra page asked for is 2.
	 */
	private int serachPageNum = 1;

	/**
	 * Attachments in the order their uploads finished; each fileUrl becomes one pathurl entry in
	 * the submitted imgpaths.
	 */
	private ArrayList<FujianItem> mFujianList = new ArrayList<FujianItem>();

	/**
	 * Request code under which results carry a list of paths in Intent.EXTRA_STREAM.
	 */
	private final int REQUEST_FILE = 93;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tousu_detail);
		// Kept separately because uploadFile sends it as the phone parameter of every attachment.
		complainPhoneStr = getIntent().getStringExtra("complainPhone");

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Location is requested on every resume and removed on every pause, so updates arrive only
		// while the screen is visible.
		getCityCode();
	}

	private void getCityCode() {
		/*
		 * 使用高德定位得到当前所在的城市的cityCode
		 */
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		/*
		 * 参数依次为定位provider、时间间隔（毫秒）、距离间隔（米）、定位监听者；
		 * setGpsEnable(false)表示纯网络定位
		 */
		mLocationManagerProxy.requestLocationData("lbs", 1 * 60 * 1000, 15,
				this);
		// With GPS off, fixes come only from the network provider, at most every 60000 ms or after
		// 15 m of movement.
		mLocationManagerProxy.setGpsEnable(false);
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		// Cleared even when already null, so the next getCityCode always obtains a fresh proxy.
		mLocationManagerProxy = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.stopLocation();
	}

	/**
	 * Walks every network the ConnectivityManager reports and returns true at the first one whose
	 * type name is "WIFI" and is connected; it returns false when the service or its list is null.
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

	private void initView() {
		mContext = this;
		//设置标题
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("投诉内容");
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setOnClickListener(this);
		
		layout_query = (LinearLayout) findViewById(R.id.layout_query);
		layout_query.setOnClickListener(this);
		iv_addFile = (ImageView) findViewById(R.id.iv_addFile);
		iv_addFile.setOnClickListener(this);
		selectFileDialog = new SelectImageDialog(TouSuDetailActivity.this);
		imgList = new ArrayList<String>();
		
		fujian_listview = (NoScrollListView) findViewById(R.id.fujian_listview);
		// A tap on an attachment row only records which FujianItem was tapped.
		fujian_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mFujianItem = mFujianList.get(position);
			}
		});

		qy_ev = (EditText) findViewById(R.id.qy_ev);
		address_ev = (EditText) findViewById(R.id.address_ev);
		telephone_ev = (EditText) findViewById(R.id.telephone_ev);
		tsss_ev = (EditText) findViewById(R.id.tsss_ev);
		reason_ev = (EditText) findViewById(R.id.reason_ev);
		submit_tv = (TextView) findViewById(R.id.submit_tv);
		submit_tv.setOnClickListener(this);
		locationTitle = (TextView) findViewById(R.id.title);
		location_layout = (RelativeLayout) findViewById(R.id.location_layout);
		location_layout.setOnClickListener(this);
		arrow = (TextView) findViewById(R.id.arrow);
	}

	/**
	 * @return true为有空项， false为没有空项
	 */
	private boolean isHasEmptyItem() {
		// Trimming makes whitespace-only input count as empty, e.g. "  " becomes "" and the method
		// returns true.
		qyStr = qy_ev.getText().toString().trim();
		addressStr = address_ev.getText().toString().trim();
		telephoneStr = telephone_ev.getText().toString().trim();
		tsssStr = tsss_ev.getText().toString().trim();
		reasonStr = reason_ev.getText().toString().trim();

		if (TextUtils.isEmpty(qyStr) || TextUtils.isEmpty(addressStr)
				|| TextUtils.isEmpty(telephoneStr)
				|| TextUtils.isEmpty(tsssStr) || TextUtils.isEmpty(reasonStr)) {
			return true;
		} else {
			return false;
		}
	}

	private void submit() {
		
		// The dialog stays up until handler receives the reply message.
		dialog = Utils.createProgressDialog(mContext, "正在提交...");
		dialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("invoke", "complaint");
		JSONObject jsonObj = new JSONObject();
		try {
			// Name and phone come from the launching Intent, not from the form.
			jsonObj.put("complainUserName", getIntent().getStringExtra("complainUserName"));
			jsonObj.put("complainPhone", getIntent().getStringExtra("complainPhone"));
			jsonObj.put("complaintsName", qyStr);
			jsonObj.put("businessAddress", addressStr);
			jsonObj.put("contactPhone", telephoneStr);
			jsonObj.put("complainFact", tsssStr);
			jsonObj.put("complainProposal", reasonStr);
			// 投诉标识
			jsonObj.put("type", "1");
			// 是否匿名
			jsonObj.put("isAnonymity", "");
			// Placeholder only: imgpaths is always replaced below by an array, which is empty when
			// nothing was uploaded.
			jsonObj.put("imgpaths", "");
			
			// Whatever locationTitle currently shows is sent, including its initial layout text if
			// no place was picked.
			jsonObj.put("positionInfo", locationTitle.getText().toString().trim());
			
			JSONArray imgPathArray = new JSONArray();
			Log.d("cc", "mFujianList.size()=" + mFujianList.size());
			// With two finished uploads this builds [{"pathurl":url1},{"pathurl":url2}].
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
			// A JSONException skips the remaining keys, but the partial object is still sent
			// below.
			e.printStackTrace();
		}
		// The request is a form map of invoke=complaint plus paramjson holding the JSON text; the
		// trailing 1 comes back as httpFlag in action.
		map.put("paramjson", jsonObj.toString());
		httpManage = new HttpManage(mContext, this,
				pathUrl, map,
				1);
		
	}

	@Override
	public void onClick(View v) {
		if (v == btnTitleLeft) {
			// Back closes this screen and explicitly reopens TouSuActivity.
			this.finish();
			startActivity(new Intent(mContext, TouSuActivity.class));
		} else if (v == layout_query || v == submit_tv) {
			if (!isHasEmptyItem()) {
				submit();
				
			} else {
				Toast.makeText(mContext, "您有信息未填写完整", Toast.LENGTH_SHORT).show();
			}
		} else if (v == location_layout) {
			Intent intent = new Intent(getApplicationContext(), LocationActivity.class);
			intent.putExtra("cityCode", cityCode);
			intent.putExtra("geoLat", geoLat);
			intent.putExtra("geoLng", geoLng);
			// Request code 1 is shared with onPoiSearched, so both routes return through the same
			// branch of onActivityResult.
			startActivityForResult(intent, 1);
		} else if (v == iv_addFile) {
			// Picks come back in onActivityResult under request codes 200, 201 and REQUEST_FILE.
			selectFileDialog.createDialog(imgList.size());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(" === requestCode", "" + requestCode);
		Log.d(" **** resultCode", "" + resultCode);

		// A chosen place replaces the title text and hides the arrow hint.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Log.d("qq", data.getStringExtra("title"));
			locationTitle.setText(data.getStringExtra("title"));
			arrow.setVisibility(View.GONE);
		}

		// This branch matches result code 10 rather than RESULT_OK, so it sits outside the switch
		// below; each path in "files" starts its own upload.
		if (requestCode == 201 && resultCode == 10) {
			fujian_listview.setVisibility(View.VISIBLE);
			filesImg = data.getStringArrayListExtra("files");
			if (filesImg != null && filesImg.size() > 0) {
				for (int i = 0; i < filesImg.size(); i++) {
					Log.d("从图片选择框选择的路径filesImg", "" + filesImg.get(i));
					uploadFile("" + filesImg.get(i));
				}
			}
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 200:
				fujian_listview.setVisibility(View.VISIBLE);
				try {
					// For a camera shot the path is read back from selectFileDialog, not from the
					// returned Intent.
					imgFilePahth = selectFileDialog.getImgFilePath();
					Log.e(" 拍照 -- imgFilePahth", "" + imgFilePahth);

					if (imgFilePahth != null) {
						uploadFile(imgFilePahth);
					} else {
						MyUtils.showToast(mContext,
								"您的SD卡不可读写！您可以试着重启一下自己的手机");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case REQUEST_FILE:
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

			default:
				break;
			}
		}
	}

	/**
	 * One instance per upload; it only manages the shared dialog and turns the server reply into
	 * handler messages 5 or 55.
	 */
	private class MyAsyHandler extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			
			// An upload already in flight may have created the dialog, so it is reused rather than
			// stacked.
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
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			if (!TextUtils.isEmpty(response)) {
				Log.d("###### upload结果", response);
				try {
					// What 5 carries the FujianItem parsed from the reply, while 55 carries error
					// text for a toast.
					Message moreMeg = handler.obtainMessage(
							5,
							ParserRequest.parseUploadResult(response));
					moreMeg.sendToTarget();
				} catch (ProtocolException e) {
					Message moreMeg = handler.obtainMessage(
							55,
							e.getExceptionMessage());
					moreMeg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					Message moreMeg = handler.obtainMessage(
							55, "解析新添加附件数据失败");
					moreMeg.sendToTarget();
				}
			} else {
				Toast.makeText(mContext, "服务器返回为空，上传失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Each call posts one file with invoke=uploadFile, the complainant phone and the file name;
	 * only names containing a dot are sent, so "IMG_01.jpg" is uploaded while "photo" is rejected
	 * with a toast.
	 */
	private void uploadFile(String filePath) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		File f = new File(filePath);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			fis.close();
		} catch (IOException e1) {
		}
		if (f != null) {
			String fileName = f.getName();
			if (fileName.contains(".")) {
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
			} else {
				Toast.makeText(mContext, "文件格式不正确, 不支持上传", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 周边搜索
	 */
	private void getAroundArea() {
		// Empty keyword, filtered by the searchType categories within cityCode, returning 10 items
		// for page 1; geoLat and geoLng are unboxed below, so a prior successful fix is required.
		query = new PoiSearch.Query("", searchType, cityCode);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(1);// 设置查询页码

		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(geoLat, geoLng),
				1000));// 1000为搜索半径，单位米
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	/**
	 * 加载更多周边信息
	 */
	private void getMoreAroundArea() {
		// Same query as getAroundArea except for the advancing page number.
		serachPageNum++;

		query = new PoiSearch.Query("", searchType, cityCode);
		query.setPageSize(10);
		query.setPageNum(serachPageNum);

		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(geoLat, geoLng),
				1000));// 1000为搜索半径，单位米
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	/**
	 * Runs on the main thread. Codes: 1 is the submit result, 6 a network failure, 5 and 55 upload
	 * success and failure, and 260 and 272 an empty or unparsable submit reply.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			switch (msg.what) {
			case 1:
				SMSResultmap = (Map<String, String>) msg.obj;

				// A missing or non-numeric SMSflag would make parseInt throw here; "1" finishes
				// and opens ComplaintActivity, and any other value shows responseMessage.
				flag = Integer.parseInt(SMSResultmap.get("SMSflag"));
				if (flag == 1) {
					Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
					finish();
					startActivity(new Intent(TouSuDetailActivity.this, ComplaintActivity.class));
				} else {
					Toast.makeText(mContext, SMSResultmap.get("responseMessage"), Toast.LENGTH_SHORT).show();
				}
				break;
			case 6:
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 55:
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 5:
				FujianItem item = (FujianItem) msg.obj;
				mFujianList.add(item);
				// The adapter is created lazily with the live list on the first attachment; later
				// additions only call updataChanged.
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
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void action(int webServiceEvent, String resultStr, int httpFlag) {
		switch (webServiceEvent) {
		case EVENT_GET_DATA_FAIL:
			Log.d("c", "HttpRequestListener.EVENT_GET_DATA_FAIL");
			switch (httpFlag) {
			case 1:
				Message message = handler.obtainMessage(6,
						getString(R.string.net_error));
				message.sendToTarget();
				break;
			default:
				break;
			}
			break;
		case EVENT_GET_DATA_SUCCESS:
			// An empty body becomes message 260 rather than a parse attempt.
			if (!TextUtils.isEmpty(resultStr)) {
				Log.d("## 提交返回：", resultStr);
				switch (httpFlag) {
				case 1:
					try {
						Message message = handler.obtainMessage(1,
										ParserRequest
												.parseSMSAuthCodeResult(resultStr));
						message.sendToTarget();
					} catch (ProtocolException e) {
						e.printStackTrace();
						handler.obtainMessage(272,
								e.getExceptionMessage()).sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						Message moreMeg = handler.obtainMessage(
								272,
								getString(R.string.backinfo_error));
						moreMeg.sendToTarget();
					}
					break;
				default:
					break;
				}
			} else {
				handler.sendMessage(handler.obtainMessage(
						260, "服务器返回为空"));
			}

			break;
		default:
			break;
		}

	}

	/**
	 * The plain Location callbacks are left empty; only the AMapLocation variant below updates
	 * state.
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
		if (amapLocation != null) {
			// Error code 0 marks a good fix; failed fixes leave the previous coordinates and city
			// code in place.
			if (amapLocation.getAMapException().getErrorCode() == 0) {
				geoLat = amapLocation.getLatitude();
				geoLng = amapLocation.getLongitude();
				cityCode = amapLocation.getCityCode();

				Log.d("aa", "cityCode=" + cityCode + ", geoLat=" + geoLat + ", geoLng=" + geoLng);
			}
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail detail, int errorCode) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int errorCode) {
		Log.d("aa", "result.getPois().size()=" + result.getPois().size());
		Intent intent = new Intent(this,
				LocationActivity.class);
		intent.putParcelableArrayListExtra("locationList", result.getPois());
		for (int i = 0; i < result.getPois().size(); i++) {
			Log.d("aa", "第" + i + "个：" + result.getPois().get(i).getSnippet());
		}

		startActivityForResult(intent, 1);

	}
}

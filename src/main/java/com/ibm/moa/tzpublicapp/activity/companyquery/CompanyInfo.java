/*
 * Shows one registered company's details and a code image, filling them either from intent extras
 * or from a server lookup keyed by a scanned value. onCreate binds the views, then setData picks
 * the path: the scan path calls getCompanyInfo, whose parsed reply goes to the handler as message
 * 22, fills the fields and then calls getQsCode, while the extras path calls getQsCode directly.
 * action turns each HttpManage callback into a Message for handler, which dismisses the shared
 * progress dialog and updates the views. mId holds the key used by both requests and by the image
 * address.
 */
package com.ibm.moa.tzpublicapp.activity.companyquery;

import com.ibm.moa.tzpublicapp.Constants;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.activity.complaint.TouSuActivity;
import com.ibm.moa.tzpublicapp.module.CompanyItem;
import com.ibm.moa.tzpublicapp.net.HttpManage;
import com.ibm.moa.tzpublicapp.net.HttpRequestListener;
import com.ibm.moa.tzpublicapp.net.ParserRequest;
import com.ibm.moa.tzpublicapp.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class CompanyInfo extends Activity implements
		HttpRequestListener, View.OnClickListener {

	/**
	 * mId, URL-encoded, is appended to this to form the image address.
	 */
	private static final String urlPath = Constants.SERVER + "/TZProjectTest/pubappClient/codeImg.do?nbxh=";// IP
	private Button btnTitleLeft, btnTitleRight;
	private TextView tvTitle, companyName, qylx_tv, fddbr_tv, zch_tv, jyfw_tv,
			zxzb_tv, djjg_tv, jyqsrq_tv, jyjzrq_tv;
	private ImageView qscode_iv;
	private Button rightBT;
	/**
	 * Read from the "fromerweima" extra and defaults to false, which selects the extras path.
	 */
	private boolean isFromErWeiMa = false;
	/**
	 * Empty until setData stores the scanned result or the "nbxh" extra, so both request methods
	 * must run after setData.
	 */
	private String mId = "";
	private HttpManage httpManage;
	/**
	 * A null value means no dialog is showing. It is shared by both requests, so a request started
	 * while one is open reuses it instead of stacking a second dialog.
	 */
	private Dialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companyinfo);
		initView();
		setData();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setOnClickListener(this);
		
		//右边图标
		btnTitleRight = (Button)findViewById(R.id.btnTitleRight);
		btnTitleRight.setVisibility(View.VISIBLE);
		btnTitleRight.setBackgroundResource(R.drawable.icon_complaint_normal);
		btnTitleRight.setOnClickListener(this);
		// LayoutParams sizes are raw pixels, so the 80 by 80 icon looks smaller on denser screens.
		ViewGroup.LayoutParams lp=btnTitleRight.getLayoutParams();
        lp.width = 80;
        lp.height = 80;
        btnTitleRight.setLayoutParams(lp);

		
		companyName = (TextView) findViewById(R.id.companyName);
		qylx_tv = (TextView) findViewById(R.id.qylx_tv);
		fddbr_tv = (TextView) findViewById(R.id.fddbr_tv);
		zch_tv = (TextView) findViewById(R.id.zch_tv);
		jyfw_tv = (TextView) findViewById(R.id.jyfw_tv);
		zxzb_tv = (TextView) findViewById(R.id.zxzb_tv);
		djjg_tv = (TextView) findViewById(R.id.djjg_tv);
		jyqsrq_tv = (TextView) findViewById(R.id.jyqsrq_tv);
		jyjzrq_tv = (TextView) findViewById(R.id.jyjzrq_tv);
		qscode_iv = (ImageView) findViewById(R.id.qscode_iv);
	}
	private void setData()
	{
		tvTitle.setText("企业基本信息");
		Intent intent = getIntent();
		isFromErWeiMa = intent.getBooleanExtra("fromerweima", false);

		// The scan path has only a key, so the details come from the server. The other path
		// already carries every field as an extra.
		if (isFromErWeiMa) {
			mId = intent.getExtras().getString("result");
			getCompanyInfo();
		} else {
			// Every one of these extras, and "nbxh", must be present, since toString() is called
			// on each returned value.
			companyName.setText(intent
					.getStringExtra("qymc").toString());
			qylx_tv.setText(intent
					.getStringExtra("qylx").toString());
			fddbr_tv.setText(intent
					.getStringExtra("fddbr").toString());
			zch_tv.setText(intent
					.getStringExtra("zch").toString());
			jyfw_tv.setText(intent
					.getStringExtra("jyfw").toString());
			zxzb_tv.setText(intent
					.getStringExtra("zxzb").toString());
			djjg_tv.setText(intent
					.getStringExtra("djjg").toString());
			jyqsrq_tv.setText(intent
					.getStringExtra("jyqsrq").toString());
			jyjzrq_tv.setText(intent
					.getStringExtra("jyjzrq").toString());
			mId = getIntent().getStringExtra("nbxh").toString();
			getQsCode();
		}

	}
	private void getCompanyInfo() 
	{
		if (dialog == null) {
			dialog = Utils.createProgressDialog(this, "正在查询企业详情...");
			dialog.show();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("invoke", "findcompany");
		map.put("keyword", mId);
		// Flag 2 routes the reply to the company-details branch of action.
		httpManage = new HttpManage(this, this, map, 2);
	}
	private void getQsCode() {
		if (dialog == null) {
			dialog = Utils.createProgressDialog(this, "正在查询企业详情...");
			dialog.show();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("nbxh", mId);
		// Flag 1 routes the reply to the image branch of action, and the map sends mId as "nbxh".
		httpManage = new HttpManage(this,this, urlPath,map,1);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message closes the dialog. Clearing it lets getQsCode open a fresh one.
			if (dialog != null)
			{
				dialog.dismiss();
				dialog = null;
			}
			// Codes are 1 for a decoded image, 6 for a network failure, 11 for a reply that could
			// not be handled, and 22 for parsed company results.
			switch (msg.what) {
			case 1:

				// 二维码图片
				Bitmap qsImage = (Bitmap) msg.obj;
				qscode_iv.setImageBitmap(qsImage);
				break;
			case 6:
			case 11:
				Toast.makeText(CompanyInfo.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case 22:
				// The map comes from ParserRequest.parseQueryContent, and only its "comNamesList"
				// entry is read.
				HashMap<String, ArrayList<CompanyItem>> map = (HashMap<String, ArrayList<CompanyItem>>) msg.obj;
				ArrayList<CompanyItem> comNamesList = map.get("comNamesList");
				// Only the first match is shown. A reply with no match has no list, or an empty one.
				CompanyItem item = comNamesList == null || comNamesList.isEmpty() ? null : comNamesList.get(0);
				if(item != null)
				{
					companyName.setText(item.qymc);
					qylx_tv.setText(item.qylx);
					fddbr_tv.setText(item.fddbr);
					zch_tv.setText(item.zch);
					jyfw_tv.setText(item.jyfw);
					zxzb_tv.setText(item.zxzb);
					djjg_tv.setText(item.djjg);
					jyqsrq_tv.setText(item.jyqsrq);
					jyjzrq_tv.setText(item.jyjzrq);
					// The dialog was cleared at the top of handleMessage, so this image request
					// opens a new one.
					getQsCode();
				}else
				{
					Toast.makeText(CompanyInfo.this, "查询企业详情失败", Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
		}
	};

	/**
	 * Opens the string as a URL and decodes the stream on the calling thread, so it blocks for the
	 * whole download. It returns null if the URL is malformed, the read fails, or BitmapFactory
	 * cannot decode the bytes.
	 */
	public static Bitmap convertStringToIcon(String result) {
		URL url;
		Bitmap bitmap = null;
		try {
			url = new URL(result);

			try (InputStream in = url.openStream()) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	@Override
	public void action(int actionCode, String resultStr,int flag) {
		// Code 513 is treated as a network failure and 514 as a reply. Any other code is ignored
		// and leaves the dialog open.
		switch (actionCode) {
    	case 513:
    		switch (flag)
    		{
    		// Both flags post code 6 with the same net_error text, so the toast does not say which
    		// request failed.
    		case 1:
    			// 查询二维码失败
        		Message moreMeg = handler.obtainMessage(6, getString(R.string.net_error));
    			moreMeg.sendToTarget();
    			break;
    		case 2:
    			// 查询企业详情
        		Message moreMeg1 = handler.obtainMessage(6, getString(R.string.net_error));
    			moreMeg1.sendToTarget();
    			break;
    		}
    		break;
		case 514:
			switch (flag) {
			case 1:
				// The reply is logged only when it is non-empty. The image itself is not built
				// from this text.
				if (!TextUtils.isEmpty(resultStr)) {
					Log.d("##qscode：", resultStr);
				}
				Bitmap obj;
				try {
					// The image is fetched again from urlPath plus the encoded mId. resultStr is only logged.
					obj = ParserRequest
							.convertStringToIcon(urlPath
									+ URLEncoder.encode(mId, "UTF-8"));
					Message moreMeg = handler.obtainMessage(1, obj);
					moreMeg.sendToTarget();
				} catch (Exception e) {

					e.printStackTrace();
					Message moreMeg = handler.obtainMessage(11,
							getString(R.string.backinfo_error));
					moreMeg.sendToTarget();
				}
				break;
			case 2:
				//解析查询企业详情后台返回的信息
				try {
					// Any parse exception is caught and reported as message 11, so the handler
					// only ever gets a parsed map under code 22.
					Log.d("企业详情：", resultStr);
					Message moreMeg = handler.obtainMessage(22,
							ParserRequest.parseQueryContent(resultStr));
					moreMeg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					Message moreMeg = handler.obtainMessage(11,
							getString(R.string.backinfo_error));
					moreMeg.sendToTarget();
				}
				break;
			}
			
			
			break;

		}
	}

    @Override
	public void onClick(View v) 
    {
		// Views are matched by reference against the two title buttons, so clicks from any other
		// view do nothing.
		if (v == btnTitleLeft) 
		{
			finish();
		}else if(v == btnTitleRight)
		{
			// Copies whatever the fields show at click time, trimmed. The field texts may still be
			// empty if the lookup has not finished. These keys end in "_tv", unlike the extras
			// this screen reads.
			Intent toTousu = new Intent(CompanyInfo.this,TouSuActivity.class);
			toTousu.putExtra("easy", "1");//开启简易投诉
			toTousu.putExtra("companyName", companyName.getText().toString().trim());//企业名称
			toTousu.putExtra("qylx_tv", qylx_tv.getText().toString().trim());
			toTousu.putExtra("fddbr_tv", fddbr_tv.getText().toString().trim());
			toTousu.putExtra("zch_tv", zch_tv.getText().toString().trim());
			toTousu.putExtra("jyfw_tv", jyfw_tv.getText().toString().trim());
			toTousu.putExtra("zxzb_tv", zxzb_tv.getText().toString().trim());
			toTousu.putExtra("djjg_tv", djjg_tv.getText().toString().trim());
			toTousu.putExtra("jyqsrq_tv", jyqsrq_tv.getText().toString().trim());
			toTousu.putExtra("jyjzrq_tv", jyjzrq_tv.getText().toString().trim());
			startActivity(toTousu);
		}

	}

}

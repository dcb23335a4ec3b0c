/*
 * A screen with three rows that each open the phone dialer prefilled with a fixed number, and a
 * title back button that closes the screen. One click listener compares the clicked view with each
 * stored field and calls call with that row's number.
 */
package com.ibm.moa.tzpublicapp.activity.tellomplaint;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;

public class TellComplaintActivity extends Activity implements View.OnClickListener{

	private LinearLayout layout_12315;		//12315
	private LinearLayout layout_12331;		//12331
	private LinearLayout layout_96317;		//96317
	
	private TextView tvTitle;					//标题
	private Button btnTitleLeft;			//返回按钮

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tellcomplaint);
		initView();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("电话投诉");
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setOnClickListener(this);
		
		layout_12315 = (LinearLayout) findViewById(R.id.layout_12315);
		layout_12331 = (LinearLayout) findViewById(R.id.layout_12331);
		layout_96317 = (LinearLayout) findViewById(R.id.layout_96317);
		
		layout_12315.setOnClickListener(this);
		layout_12331.setOnClickListener(this);
		layout_96317.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity, so each number is tied to a specific layout row.
		if(v == btnTitleLeft){
			finish();
		}else if(v == layout_12315){
			call("12315");
		}else if(v == layout_12331){
			call("12331");
		}else if(v == layout_96317){
			call("96317");
		}
	}
	
	/**
	 * 打电话
	 */
	private void call(String tellNum){
		// ACTION_DIAL only fills in the dialer; the user still has to place the call, so no call
		// permission is used here.
		Intent dialIntent = new Intent(Intent.ACTION_DIAL,   Uri.parse("tel:" +tellNum));   
        // NEW_TASK starts the dialer in a task of its own.
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
        startActivity(dialIntent);  
	}
	
}

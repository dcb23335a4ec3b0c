/*
 * Shows the test-query menu screen, with a title, a back button and two tappable rows. onCreate
 * inflates the layout, and initView then wires this activity as the click listener for all three
 * views. onClick works out which view was tapped to decide between closing the screen, opening
 * QJSQueryActivity or opening ShortCutQueryActivity.
 */
package com.ibm.moa.tzpublicapp.activity.kjsquery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;

/**
 * 检测查询
 */

public class DailyCheck extends Activity implements View.OnClickListener {
	private TextView tvTitle;// 抬头
	private Button btnTitleLeft;// 回退

	private LinearLayout layout_dialycheck;
	private LinearLayout layout_sendcheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialycheck);

		// initView has to run after setContentView, because before that findViewById returns null
		// and the listener setup would fail.
		initView();

	}

	// 初始化UI
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("检测查询");
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setOnClickListener(this);

		layout_dialycheck = (LinearLayout) findViewById(R.id.layout_dialycheck);
		layout_sendcheck = (LinearLayout) findViewById(R.id.layout_sendcheck);
		layout_dialycheck.setOnClickListener(this);
		layout_sendcheck.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Views are compared by reference, so only the exact views registered in initView match; a
		// click from any other view does nothing.
		if(v == btnTitleLeft)
		{
			finish();
		}else if(v == layout_dialycheck)
		{
		
			Intent intent = new Intent(getApplicationContext(),QJSQueryActivity.class);
			
			startActivity(intent);
			
		}else if(v == layout_sendcheck)
		{
			Intent intent = new Intent(getApplicationContext(),ShortCutQueryActivity.class);		
			startActivity(intent);		
		}
		
	}
}

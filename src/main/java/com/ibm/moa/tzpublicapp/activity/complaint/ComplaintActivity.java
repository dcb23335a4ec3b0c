/*
 * A menu screen with a back button and two tappable rows. The back button only closes this screen.
 * Each row closes it and then opens either TouSuActivity or JuBaoActivity.
 */
package com.ibm.moa.tzpublicapp.activity.complaint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;

public class ComplaintActivity extends Activity implements View.OnClickListener{
	private TextView tvTitle;
	private Button btnTitleLeft;
	private LinearLayout layout_tousu,layout_jubao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView runs, because initView looks up its views with
		// findViewById.
		setContentView(R.layout.activity_complaint);
		initView();
	}
	private void initView(){
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("投诉举报");
		btnTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setOnClickListener(this);
		layout_tousu = (LinearLayout) findViewById(R.id.layout_tousu);
		layout_jubao = (LinearLayout) findViewById(R.id.layout_jubao);
		layout_tousu.setOnClickListener(this);
		layout_jubao.setOnClickListener(this);
	}
	
	/**
	 * Clicks are matched by identity against the views stored in initView. finish() runs before
	 * startActivity, so this menu does not stay on the back stack.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnTitleLeft) {
			this.finish();
		}
		else if(v==layout_tousu){
			this.finish();
			startActivity(new Intent(getApplicationContext(),TouSuActivity.class));
		}
		else if(v==layout_jubao){
			this.finish();
			startActivity(new Intent(getApplicationContext(),JuBaoActivity.class));
		}
	}

}

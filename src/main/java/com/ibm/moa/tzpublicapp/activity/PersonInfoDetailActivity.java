/*
 * Shows one PersonApply record, passed in as a serialized "apply" extra, in read-only fields and
 * lets the user resubmit it. onCreate reads the extra before initView binds the views and initData
 * fills them, so initData depends on both having run. The status field ends up showing a label
 * chosen from the record's result code rather than its stored status. The commit button is hidden
 * for results "0" and "1"; otherwise it opens RegistPersonActivity with the same record.
 */
package com.ibm.moa.tzpublicapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.module.PersonApply;

public class PersonInfoDetailActivity extends Activity implements
		OnClickListener {

	private EditText company_info_detail_status;
	private EditText company_info_detail_name;
	private EditText company_info_detail_address1;
	private EditText company_info_detail_address2;
	private EditText company_info_detail_area;
	private EditText tvAdvice;

	private ImageView company_info_detail_back;
	private Button regist_commit;

	private PersonApply apply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personaldetail);

		// May be null when the extra is absent; initData then leaves every field empty but still
		// wires both buttons.
		apply = (PersonApply) getIntent().getSerializableExtra("apply");

		initView();
		initData();
	}

	public void initView() {
		company_info_detail_back = (ImageView) findViewById(R.id.company_info_detail_back);
		company_info_detail_status = (EditText) findViewById(R.id.company_info_detail_status);
		company_info_detail_name = (EditText) findViewById(R.id.company_info_detail_name);
		company_info_detail_address1 = (EditText) findViewById(R.id.company_info_detail_address1);
		company_info_detail_address2 = (EditText) findViewById(R.id.company_info_detail_address2);
		company_info_detail_area = (EditText) findViewById(R.id.company_info_detail_area);
		tvAdvice = (EditText) findViewById(R.id.tvAdvice);
		regist_commit = (Button) findViewById(R.id.regist_commit);

		// Makes these fields display-only; tvAdvice is disabled later, and only when a record is
		// present.
		company_info_detail_status.setEnabled(false);
		company_info_detail_name.setEnabled(false);
		company_info_detail_address1.setEnabled(false);
		company_info_detail_address2.setEnabled(false);
		company_info_detail_area.setEnabled(false);
	}

	public void initData() {
		regist_commit.setOnClickListener(this);
		company_info_detail_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (apply != null) {
			// This value is always replaced at the end of the block by the label derived from the
			// result code.
			company_info_detail_status.setText(apply.getStatus());
			company_info_detail_name.setText(apply.getIndName());
			company_info_detail_address1.setText(apply.getOperatorAddress());
			company_info_detail_address2.setText(apply.getOperateAddress());
			company_info_detail_area.setText(apply.getOperateScope());
			tvAdvice.setText(apply.getAdvice());
			tvAdvice.setEnabled(false);

			String result = apply.getResult();
			// The default label covers a null or unlisted result. Only "0" and "1" hide the commit
			// button, so for example a result of "2" shows its label and keeps the button
			// available.
			String status = "申请中";
			if ("0".equals(result)) {
				status = "申请中";
				regist_commit.setVisibility(View.GONE);
			} else if ("1".equals(result)) {
				status = "同意";
				regist_commit.setVisibility(View.GONE);
			} else if ("2".equals(result)) {
				status = "不同意";
			} else if ("3".equals(result)) {
				status = "企业名称不合格";
			} else if ("4".equals(result)) {
				status = "不同意";
			}
			company_info_detail_status.setText(status);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_commit:
			Intent intent = new Intent(this,RegistPersonActivity.class);
			// Hands the same record on under the same "apply" key that this screen read it from.
			intent.putExtra("apply", apply);
			startActivity(intent);
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
			break;

		default:
			break;
		}

	}

}

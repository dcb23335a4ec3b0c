/*
 * Collects the company's phone, postcode and mail for the last step, and submits the application
 * once they pass. initData copies the three values from the application into the fields. onNext
 * writes them back and calls the activity's register.
 */
package com.ibm.moa.tzpublicapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.activity.RegistCompanyActivity;
import com.ibm.moa.tzpublicapp.module.CompanyApply;
import com.ibm.moa.tzpublicapp.utils.ValidUtils;

public class RegisterCompany_12 extends RegisterCompanyBaseFragment {
	private EditText companyPhoneNum;
	private EditText postNum;
	private EditText etMail;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.regist_company_12, container, false);
		companyPhoneNum = (EditText) view.findViewById(R.id.ed_companynumberphone_regist_company);
		postNum = (EditText) view.findViewById(R.id.ed_postNum_regist_company);
		etMail = (EditText) view.findViewById(R.id.etMail);
		setTitle("企业联系方式");
		return view;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden)
			setTitle("企业联系方式");
	}
	@Override
	public void initData(CompanyApply companyApplay) {
		companyPhoneNum.setText(companyApplay.getEntTelphone());
		postNum.setText(companyApplay.getEntPostcode());
		Log.w("nn",  "companyApplay.getEntPostcode()" + companyApplay.getEntPostcode() );
		etMail.setText(companyApplay.getEntMail());
	}

	@Override
	public boolean onNext(CompanyApply companyApplay) {
		boolean success = false;
		String companyPhoneNumst = companyPhoneNum.getText().toString().trim();
		String postNumst = postNum.getText().toString().trim();
		Log.w("nn", "postNumst" +  postNumst);
		String mail = etMail.getText().toString().trim();
		// The && short-circuits, so the mail is only checked once the phone is non-empty. The
		// postcode is saved as typed, possibly empty.
		if(ValidUtils.validEmpty(getActivity(), companyPhoneNumst, "企业联系电话不能为空")&&ValidUtils.validEMail(getActivity(), mail)){

			companyApplay.setEntTelphone(companyPhoneNumst);// 企业联系电话
			companyApplay.setEntPostcode(postNumst);// 企业的邮政编码
			companyApplay.setEntMail(mail);

			((RegistCompanyActivity)getActivity()).register();
			success = true;
		}
		return success;
	}
}

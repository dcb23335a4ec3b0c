/*
 * Shows one step of a person registration form with six text fields for the operator: residence,
 * postcode, political status, ethnicity, education and occupation. onCreateView inflates the
 * layout and binds the fields. initData copies the values from a PersonApply into the fields and
 * sets the step title. onNext reads them back: it rejects the step with a toast when a required
 * field is empty, and otherwise stores every value into the same PersonApply. The postcode is the
 * one optional field.
 */
package com.ibm.moa.tzpublicapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.module.PersonApply;
import com.ibm.moa.tzpublicapp.utils.ToastUtils;

public class RegisterPerson_04 extends RegisterPersonBaseFragment {

	/**
	 * Bound once in initView. initData and onNext both dereference these fields, so onCreateView
	 * must have run before either is called.
	 */
	private EditText regist_person_home;
	private EditText regist_person_ecode;
	private EditText regist_person_zz;
	private EditText regist_person_mz;
	private EditText regist_person_wh;
	private EditText regist_person_zy;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.regist_person_4, container, false);
		initView(rootView);
		return rootView;
	}

	public void initView(View rootView) {

		regist_person_home = (EditText) rootView.findViewById(R.id.regist_person_home);
		regist_person_ecode = (EditText) rootView.findViewById(R.id.regist_person_ecode);

		regist_person_zz = (EditText) rootView.findViewById(R.id.regist_person_zz);
		regist_person_mz = (EditText) rootView.findViewById(R.id.regist_person_mz);
		regist_person_wh = (EditText) rootView.findViewById(R.id.regist_person_wh);
		regist_person_zy = (EditText) rootView.findViewById(R.id.regist_person_zy);
	}

	@Override
	public void initData(PersonApply personApply) {
		regist_person_home.setText(personApply.getOperatorAddress());
		regist_person_ecode.setText(personApply.getOperatorPostcode());
		regist_person_zz.setText(personApply.getOperatorPolitical());
		regist_person_mz.setText(personApply.getOperatorNation());
		regist_person_wh.setText(personApply.getOperatorCulture());
		regist_person_zy.setText(personApply.getOperatorJob());

		setTitle("填报经营者信息");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Resets the title whenever the step becomes visible again, not only on the first load in
		// initData.
		if (!hidden) {
			setTitle("填报经营者信息");
		}
	}

	@Override
	public boolean onNext(PersonApply personApply) {
		String home = regist_person_home.getText().toString();
		String ecode = regist_person_ecode.getText().toString();
		String zz = regist_person_zz.getText().toString();
		String mz = regist_person_mz.getText().toString();
		String wh = regist_person_wh.getText().toString();
		String zy = regist_person_zy.getText().toString();

		// Each check fails only on an exactly empty string, so a value made of spaces is accepted.
		// The fields are tested in the order below, and the first empty one stops the step with
		// its own message.
		if ("".equals(home) && home.length() <= 0) {
			ToastUtils.showToast(getActivity(), "请填写住所！");
			return false;
		} else if ("".equals(zz) && zz.length() <= 0) {
			ToastUtils.showToast(getActivity(), "请填写政治面貌！");
			return false;
		} else if ("".equals(mz) && mz.length() <= 0) {
			ToastUtils.showToast(getActivity(), "请填写民族信息！");
			return false;
		} else if ("".equals(wh) && wh.length() <= 0) {
			ToastUtils.showToast(getActivity(), "请填写文化程度！");
			return false;
		} else if ("".equals(zy) && zy.length() <= 0) {
			ToastUtils.showToast(getActivity(), "请填写职业状况！");
			return false;
		}

		// Values are written only after every required check has passed, so a rejected step leaves
		// the PersonApply unchanged. The postcode is stored even when it is empty.
		personApply.setOperatorAddress(home);
		personApply.setOperatorPostcode(ecode);
		personApply.setOperatorPolitical(zz);
		personApply.setOperatorNation(mz);
		personApply.setOperatorCulture(wh);
		personApply.setOperatorJob(zy);

		return true;
	}

}

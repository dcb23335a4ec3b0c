/*
 * First personal step: a main name and two standby names. initData fills the three fields from the
 * application. onNext requires the main name and stores the standby names as typed, possibly
 * empty. Tapping the underlined hint opens a popup with a string resource.
 */
package com.ibm.moa.tzpublicapp.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.module.PersonApply;
import com.ibm.moa.tzpublicapp.utils.ValidUtils;

public class RegisterPerson_01 extends RegisterPersonBaseFragment{
	private EditText regist_person_name;// 申请企业名称
	private EditText regist_person_name1;// 第二备用名
	private EditText regist_person_name2;// 第三备用名
	private TextView tvHint;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.regist_person_1, container,
				false);
		initView(rootView);
		setTitle("申报个体工商户名称");
		return rootView;
	}

	public void initView(View rootView) {
		regist_person_name = (EditText) rootView
				.findViewById(R.id.regist_person_name);//字号
		regist_person_name1 = (EditText) rootView
				.findViewById(R.id.regist_person_name1);
		regist_person_name2 = (EditText) rootView
				.findViewById(R.id.regist_person_name2);
		tvHint = (TextView)rootView.findViewById(R.id.tvHint);
		// setFlags replaces every paint flag with these two, which underlines the hint and keeps
		// the text anti-aliased.
		tvHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		tvHint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// perparePopWindow is inherited; the hint view is passed as the anchor, along with
				// the resource text.
				perparePopWindow(tvHint, getActivity().getResources().getString(R.string.regist01_tv05));
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden)
			setTitle("申报个体工商户名称");
	}

	@Override
	public void initData(PersonApply apply){
		regist_person_name.setText(apply.getIndName());
		regist_person_name1.setText(apply.getStandbyName1());
		regist_person_name2.setText(apply.getStandbyName2());
	}

	@Override
	public boolean onNext(PersonApply apply){
		boolean success = false;
		// The text is not trimmed, so a name of only spaces passes validEmpty only if that helper
		// itself treats it as non-empty.
		String name = regist_person_name.getText().toString();
		String name1 = regist_person_name1.getText().toString();
		String name2 = regist_person_name2.getText().toString();
		// When validEmpty fails, nothing is written to the application and the step reports false.
		if (!ValidUtils.validEmpty(getActivity(), name, "企业名称不能为空！")) {
		} else {
			apply.setIndName(name); //申报的企业名称
			apply.setStandbyName1(name1);
			apply.setStandbyName2(name2);
			success = true;
		}
		return success;
	}

}

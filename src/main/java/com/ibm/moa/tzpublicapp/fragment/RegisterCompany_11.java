/*
 * Picks the legal representative between the member carrying the dongshi bit and the member
 * carrying the jingli bit, using two radio buttons. initData finds the two members, checks the
 * button of whichever already has the farendaibiao bit, and falls back to the activity's stored
 * members when none is found. A change on either button moves the farendaibiao bit and the
 * setUserLegalperson label between the two members. onNext only insists that one button is
 * checked.
 */
package com.ibm.moa.tzpublicapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.activity.RegistCompanyActivity;
import com.ibm.moa.tzpublicapp.module.CompanyApply;
import com.ibm.moa.tzpublicapp.module.Member;
import com.ibm.moa.tzpublicapp.module.Member.UserType;
import com.ibm.moa.tzpublicapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RegisterCompany_11 extends RegisterCompanyBaseFragment implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Replaced in initData by the application's own list, so changes to its members show up on the
	 * application's members.
	 */
	private List<Member> members = new ArrayList<Member>();
	private RadioButton dongshi, manager;
	private Member dongshiMember;
	private Member managerMember;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.regist_company_11, container, false);
		dongshi = (RadioButton) view.findViewById(R.id.dongshi);
		manager = (RadioButton) view.findViewById(R.id.manager);
		dongshi.setOnCheckedChangeListener(this);
		manager.setOnCheckedChangeListener(this);
		setTitle("确认法定代表人");
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden)
			setTitle("确认法定代表人");
	}

	@Override
	public void initData(CompanyApply companyApplay) {
		// A null list only shows a toast; both members stay unset, and any later button change
		// stops at the check in onCheckedChanged.
		members = companyApplay.getMember();
		if (members == null) {
			ToastUtils.showToast(getActivity(), "您还未添加股东");
		} else {
			boolean isDongshi = false;
			boolean isManager = false;
			int usertype;
			// Each match overwrites the field, so when several members carry the dongshi or jingli
			// bit, the last one in the list is used.
			for (Member member : members) {
				usertype = member.getUserType();
				if ((usertype & UserType.dongshi.typeValue()) != 0) {
					dongshiMember = member;
					if ((usertype & UserType.farendaibiao.typeValue()) != 0)
						isDongshi = true;
					}
				
				if ((usertype & UserType.jingli.typeValue()) != 0) {
					managerMember = member;
					if ((usertype & UserType.farendaibiao.typeValue()) != 0)
						isManager = true;
				}
			}
			// The listeners are attached in onCreateView, so these setChecked calls also run
			// onCheckedChanged whenever they change a button's state.
			if (isDongshi)
				dongshi.setChecked(true);
			if (isManager)
				manager.setChecked(true);
			
			if (dongshiMember == null) {// 没有董事则添加
				dongshiMember = ((RegistCompanyActivity) getActivity()).getDongshiMember();
				if (dongshiMember != null && (dongshiMember.getUserType() & UserType.farendaibiao.typeValue()) != 0)
					dongshi.setChecked(true);
			}
			if (managerMember == null) {
				managerMember = ((RegistCompanyActivity) getActivity()).getCeoMember();
				if (managerMember != null && (managerMember.getUserType() & UserType.farendaibiao.typeValue()) != 0)
					manager.setChecked(true);
			}
		}
	}

	@Override
	public boolean onNext(CompanyApply companyApplay) {
		boolean success = true;
		if (!dongshi.isChecked() && !manager.isChecked()) {
			ToastUtils.showToast(getActivity(), "请选择法人代表");
			success = false;
		}
		return success;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both members must be known; otherwise nothing is changed except the toast, and the
		// button keeps its new state.
		if (managerMember == null || dongshiMember == null) {
			ToastUtils.showToast(getActivity(), "您还未指定董事或总经理");
			return;
		}

		// The label and the bit are moved together: removed from the other member and set on this
		// one, so at most one of the two carries them afterwards.
		if (buttonView == dongshi) {
			managerMember.setUserLegalperson(null);// 将原来的法人代表去除
			dongshiMember.setUserLegalperson("执行董事");
			managerMember.setUserType(managerMember.getUserType()
					& UserType.farendaibiao.rmValue());
			dongshiMember.setUserType(dongshiMember.getUserType() | UserType.farendaibiao.typeValue());
		} else if (buttonView == manager) {
			dongshiMember.setUserLegalperson(null);// 将原来的法人代表去除
			managerMember.setUserLegalperson("经理");

			dongshiMember.setUserType(dongshiMember.getUserType()
					& UserType.farendaibiao.rmValue());
			managerMember.setUserType(managerMember.getUserType() | UserType.farendaibiao.typeValue());
		}
	}
}

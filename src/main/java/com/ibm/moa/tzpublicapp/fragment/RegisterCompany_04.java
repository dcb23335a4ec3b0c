/*
 * Collects the shareholder (gudong) list for a company application and keeps each shareholder's
 * share of the total amount up to date. initData receives the CompanyApply and keeps a reference
 * to it. Members holding jingbanren or jianshi without gudong go to the hosting
 * RegistCompanyActivity, and the rest are listed. Tapping the add icon or a row opens
 * IncreaseShareholderActivity with request code 1. onActivityResult adds or replaces the returned
 * member, marks it gudong, recalculates shares and registered money, and refreshes the adapter.
 * onNext refuses to advance while the list is empty.
 */
package com.ibm.moa.tzpublicapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.activity.IncreaseShareholderActivity;
import com.ibm.moa.tzpublicapp.activity.RegistCompanyActivity;
import com.ibm.moa.tzpublicapp.adapter.MemberAdapter;
import com.ibm.moa.tzpublicapp.module.CompanyApply;
import com.ibm.moa.tzpublicapp.module.Member;
import com.ibm.moa.tzpublicapp.module.Member.UserType;
import com.ibm.moa.tzpublicapp.utils.MathUtils;
import com.ibm.moa.tzpublicapp.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RegisterCompany_04 extends RegisterCompanyBaseFragment implements OnClickListener, OnItemClickListener {

	/**
	 * Members shown in the list and used for the share calculation; the adapter is built over this
	 * same list instance.
	 */
	private List<Member> members = new ArrayList<Member>();

	private ListView listView;
	private MemberAdapter mAdapter = null;
	/**
	 * Set true by a row tap and false by the add icon; onActivityResult reads it to choose between
	 * replacing and appending the returned member.
	 */
	private boolean isEdit=false;
	private Member jingbanrenMember=null;
	private Member jianshiMember=null;
	/**
	 * Assigned only in initData; caculatePercent dereferences it, so a result handled before
	 * initData has run would reach a null reference.
	 */
	CompanyApply companyApplay;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.regist_company_4,
				container, false);
		ImageView ivAddShareholder = (ImageView) rootView
				.findViewById(R.id.ivAddShareholder);
		listView = (ListView) rootView.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		ivAddShareholder.setOnClickListener(this);
		setTitle("添加股东信息");
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			setTitle("添加股东信息");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivAddShareholder:
			isEdit=false;
			Intent intent = new Intent(getActivity(),
					IncreaseShareholderActivity.class);
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {

				// The editor returns the member under key "mm"; a missing extra leaves the list
				// untouched.
				Member member = (Member) data.getSerializableExtra("mm");
				if (member != null) {
					
					// In edit mode the returned member replaces the stored one with the same id()
					// and moves to the end of the list; if no id matches, nothing is added.
					if(isEdit){
						Member tmp=null;
						for(Member m:members){
							if(m.id().equals(member.id())){
								tmp=m;
								break;
							}
						}
						if(tmp!=null){
							members.remove(tmp);
							members.add(member);
						}
					} else {
						members.add(member);	
					}
					// The gudong bit is set after insertion, which works because the list holds
					// this same object: a type below 1 becomes gudong alone, a positive type keeps
					// its bits and gains gudong.
					int type = member.getUserType();
					if(type<1){
						member.setUserType(UserType.gudong.typeValue());
					} else {
						member.setUserType(UserType.gudong.typeValue()|type);
					}
					caculatePercent(members);
					if (mAdapter == null) {
						
						mAdapter = new MemberAdapter(getActivity(), members);
						listView.setAdapter(mAdapter);
					} else {
						
						mAdapter.setData(members);
					}
				}
			}

		}
	}

	/**
	 * Sums every member's amount into the registered money, then sets each share to
	 * amount*100/total with two decimals. Example: amounts 30 and 70 give total 100, regMoney
	 * "100.0" and shares "30.00" and "70.00".
	 */
	private void caculatePercent(List<Member> members) {
		DecimalFormat df = new DecimalFormat("#.00");
		float total = 0f;
		float cash;
		float percent;
		for (Member member : members) {
			cash =MathUtils.parseFloat(member.getAmount());
			total +=cash;;
		}
		companyApplay.setRegMoney(String.valueOf(total));
		
		// With a zero total, from an empty list or all amounts zero, the shares keep their
		// previous values, and no division by zero happens.
		if(total!=0){
			for (Member member : members) {
				cash =MathUtils.parseFloat(member.getAmount());
				percent=100*cash/total;
				// A zero share is written as "0" because the pattern would print ".00"; a share
				// below 1 also has no leading zero, so 0.5 becomes ".50".
				if(percent!=0){
					member.setShare(df.format(percent));
				} else {
					member.setShare("0");
				}
			}
		}
	}

	@Override
	public void initData( CompanyApply companyApplay) {
		this.companyApplay= companyApplay;
		List<Member> temp = companyApplay.getMember();

		if(temp!=null){
			for (Member member : temp) {
				int usertype = member.getUserType();
				// A member lacking gudong but holding jingbanren goes to the activity as the
				// handling person; one also holding jianshi is caught here first and never reaches
				// the jianshi branch. Share "-" and amount "0" keep these members out of the
				// totals.
				if ((usertype & UserType.gudong.typeValue()) == 0 && (usertype & UserType.jingbanren.typeValue()) != 0) { // 经办人，不是股东
					jingbanrenMember = member;
					jingbanrenMember.setShare("-");
					jingbanrenMember.setAmount("0");
					((RegistCompanyActivity) getActivity()).setDoMember(member);
				} else if ((usertype & UserType.gudong.typeValue()) == 0 && (usertype & UserType.jianshi.typeValue()) != 0) { // 监事，不是股东
					jianshiMember = member;
					jianshiMember.setShare("-");
					jianshiMember.setAmount("0");
					((RegistCompanyActivity) getActivity()).setJianshiMember(member);
				} else {
					// Everyone else, including members holding gudong together with other roles,
					// is listed and counted.
					members.add(member);
				}
			}
			
			caculatePercent(members);
			if (mAdapter == null) {
				mAdapter = new MemberAdapter(getActivity(), members);
				listView.setAdapter(mAdapter);
			} else {
				mAdapter.setData(members);
			}
		}
	}

	/**
	 * Blocks the step with a toast while no shareholder has been added; otherwise the list is
	 * stored in the application.
	 */
	@Override
	public boolean onNext(CompanyApply companyApplay) {
		if(members.size()<=0){
			ToastUtils.showToast(getActivity(), "请添加股东信息");
			return false;
		} else {
			companyApplay.setMember(members);
		}

		return true;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Member member = (Member) parent.getAdapter().getItem(position);
		isEdit=true;
		Intent intent = new Intent(getActivity(),
				IncreaseShareholderActivity.class);
		// Passes the tapped member to the editor; its result comes back through onActivityResult
		// with isEdit already true.
		intent.putExtra("member", member);
		startActivityForResult(intent, 1);
	}
}

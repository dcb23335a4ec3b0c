/*
 * Lets the user pick one contact member for the company application, either by tapping a row in a
 * list or by taking back a member returned from IncreaseShareholderActivity. The list holds the
 * application's members that carry the gudong or jingbanren bit, plus the activity's doMember. The
 * field member holds the current pick, and the lianluoyuan bit marks it inside the list. initData
 * fills the list and the pick, so it needs the views made in onCreateView. onNext passes an
 * unlisted pick back to the activity.
 */
package com.ibm.moa.tzpublicapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.activity.IncreaseShareholderActivity;
import com.ibm.moa.tzpublicapp.activity.RegistCompanyActivity;
import com.ibm.moa.tzpublicapp.adapter.MemberSelectAdapter;
import com.ibm.moa.tzpublicapp.module.CompanyApply;
import com.ibm.moa.tzpublicapp.module.Member;
import com.ibm.moa.tzpublicapp.module.Member.UserType;
import com.ibm.moa.tzpublicapp.utils.ToastUtils;
import com.ibm.moa.tzpublicapp.utils.ValidUtils;

import java.util.ArrayList;
import java.util.List;

public class RegisterCompany_10 extends RegisterCompanyBaseFragment implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	/**
	 * Built up in initData and never cleared, so repeated initData calls keep earlier entries; the
	 * contains checks stop the same member, by Member's equals, from being added twice.
	 */
	private List<Member> members = new ArrayList<Member>();
	/**
	 * May point at a member outside members, such as the activity's stored contact or a returned
	 * member without the gudong bit.
	 */
	private Member member;
	private TextView conTractorName;
	private ImageButton iv_regist_10;
	/**
	 * Stays null until initData runs, which is why onActivityResult checks it before moving the
	 * highlight.
	 */
	private MemberSelectAdapter mAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.regist_company_10, container, false);
		conTractorName = (TextView) view.findViewById(R.id.tvName);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		setTitle("确认联络人");
		iv_regist_10 = (ImageButton) view.findViewById(R.id.iv_regist_10);
		iv_regist_10.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						IncreaseShareholderActivity.class);
				intent.putExtra("isLianxiren", true);
				// Only a pick outside the list is handed over for editing; listed members are
				// picked by tapping.
				if (member != null && !members.contains(member)) {
					intent.putExtra("member", member);
				}
				// onActivityResult does not check this request code; any RESULT_OK reply that
				// carries data is handled.
				startActivityForResult(intent, 1);
				getActivity().overridePendingTransition(
						R.anim.push_bottom_in,R.anim.push_top_out);
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == getActivity().RESULT_OK && data != null) {
			// This local shadows the field until it is assigned to it at the end of this branch.
			Member member = (Member) data.getSerializableExtra("mm");
			if (member != null) {
				int type = member.getUserType();
				// The returned member becomes the only lianluoyuan, so the bit is first cleared
				// from every listed member. With no type bits its type is then replaced, not
				// OR-ed.
				for (Member m : members) {
					int userType = m.getUserType();
					if ((userType & UserType.lianluoyuan.typeValue()) != 0) {
						m.setUserType(userType
								& UserType.lianluoyuan.rmValue());
					}
				}
				if (type < 1) {
					member.setUserType(UserType.lianluoyuan.typeValue());
				} else {
					member.setUserType((type | UserType.lianluoyuan
							.typeValue()));
				}
				// This tests the type read before the bit was added, so only a returned gudong
				// member enters the list. For one already listed, remove then add drops the first
				// equal entry and appends the returned instance, which moves it to the end.
				if ((type & UserType.gudong.typeValue()) != 0) {
					if (!members.contains(member)) {
						members.add(member);
					}else{
						members.remove(member);
						members.add(member);
					}
				}
				// The highlight moves to the returned member's row, or off the list (-1).
				if (mAdapter != null)
					mAdapter.setSelectPosition(members.indexOf(member));
				this.member = member;
				conTractorName.setText(member.getUserName());
			} else {
				ToastUtils.showToast(getActivity(), "添加财务负责人失败");
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden)
			setTitle("确认联络人");
	}

	@Override
	public void initData(CompanyApply companyApplay) {
		// The activity's stored contact wins over any member in the application that carries the
		// bit, because the loop below fills the field only while it is still null.
		member = ((RegistCompanyActivity) getActivity()).getlianluorenMember();
		List<Member> tempMembers = companyApplay.getMember();
		if (tempMembers != null) {
			for (Member member : tempMembers) {
				int usertype = member.getUserType();
				if (((usertype & UserType.gudong.typeValue()) != 0 || (usertype & UserType.jingbanren
						.typeValue()) != 0) && !members.contains(member))
					members.add(member);
				if ((usertype & UserType.lianluoyuan.typeValue()) != 0
						&& this.member == null)// 添加联络人
					this.member = member;
			}
		}

		// doMember is appended whatever its type bits are.
		Member doMember = ((RegistCompanyActivity) getActivity()).getDoMember();
		if (doMember != null) {
			if (!members.contains(doMember)) {
				members.add(doMember);
			}
		}

		mAdapter = new MemberSelectAdapter(getActivity(), members);
		listView.setAdapter(mAdapter);
		// The first listed member carrying the bit overrides any pick found above and gets the
		// highlight. If none carries it, nothing is highlighted and the earlier pick stays.
		int index = 0;
		for (Member member : members) {
			int type = member.getUserType();
			if ((type & UserType.lianluoyuan.typeValue()) != 0) {
				mAdapter.setSelectPosition(index);
				this.member = member;
				break;
			}
			index++;
		}
		if (this.member != null)
			conTractorName.setText(this.member.getUserName());
	}

	@Override
	public boolean onNext(CompanyApply companyApplay) {
		boolean success = true;
		// With no pick, the step refuses to advance and shows a toast.
		if (member == null) {
			success = false;
			ToastUtils.showToast(getActivity(), "请选择联系人");
		} else {
			// Listed members carry the bit themselves; only an unlisted choice is handed to the
			// activity. A listed choice empties that slot, so an earlier unlisted one is not sent
			// as a second lianluoyuan.
			if (!members.contains(member))
				((RegistCompanyActivity) getActivity())
						.setlianluorenMember(member);
			else
				((RegistCompanyActivity) getActivity())
						.setlianluorenMember(null);
		}
		return success;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, View arg1,
			final int position, long id) {
		final Member tapped = (Member) parent.getAdapter().getItem(position);
		// A member without mail needs a valid address typed in, which is stored on it, before it
		// can be chosen. Cancelling keeps the previous choice.
		if (TextUtils.isEmpty(tapped.getMail())) {
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setPadding(10, 10, 10, 10);
			layout.setOrientation(LinearLayout.VERTICAL);
			TextView tv = new TextView(getActivity());
			tv.setText("联络人必须有邮箱，请补充邮箱：");
			layout.addView(tv);
			final EditText et = new EditText(getActivity());
			et.setBackgroundResource(R.drawable.home_lin_bg);
			layout.addView(et);
			// If validEMail rejects the text, the dialog still closes on the positive button, and
			// neither the mail nor the pick changes.
			new AlertDialog.Builder(getActivity()).setView(layout)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String mail = et.getText().toString();
							if (ValidUtils.validEMail(getActivity(), mail)) {
								tapped.setMail(mail);
								processItemClick(parent, position);
							}
						}
					}).setOnCancelListener(null).show();
		} else {
			processItemClick(parent, position);
		}
	}

	/**
	 * Clears the bit from every listed member and then sets it on the tapped one, so afterwards
	 * exactly one listed member carries it. Its other type bits are kept through the OR.
	 */
	private void processItemClick(final AdapterView<?> parent, final int position) {
		for (Member m : members) {
			int type = m.getUserType();
			if ((type & UserType.lianluoyuan.typeValue()) != 0) {
				m.setUserType(type & UserType.lianluoyuan.rmValue());
			}
		}
		member = (Member) parent.getAdapter().getItem(position);
		member.setUserType(member.getUserType() | UserType.lianluoyuan.typeValue());
		conTractorName.setText(member.getUserName());
		mAdapter.setSelectPosition(position);
	}

}

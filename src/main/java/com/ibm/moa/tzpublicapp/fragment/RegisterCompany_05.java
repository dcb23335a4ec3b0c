/*
 * Chooses the handling person (jingbanren) for the application, either from the listed members or
 * as a person entered through IncreaseShareholderActivity. initData starts from the activity's
 * getDoMember() and lists every member without the jingbanren bit. When neither source supplies a
 * choice, it falls back to the first member holding that bit. A row tap or an editor result moves
 * the jingbanren bit onto the chosen member and shows its name and mail. onNext requires a choice
 * and passes a person who is not in the list back through setDoMember.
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
import android.widget.ImageButton;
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

import java.util.ArrayList;
import java.util.List;

public class RegisterCompany_05 extends RegisterCompanyBaseFragment implements OnItemClickListener {
	private TextView dealManName;
	private TextView dealManEmail;
	
	private ListView listView;
	private MemberSelectAdapter mAdapter = null;

	private List<Member> members = new ArrayList<Member>();
	
	/**
	 * The current choice; it may be a listed member or an outside person, and onNext tells these
	 * apart with members.contains.
	 */
	private Member member = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.regist_company_5,
				container, false);
		dealManName = (TextView) view.findViewById(R.id.tvName);
		dealManEmail = (TextView) view.findViewById(R.id.dealManEmail);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		ImageButton iv_regist_5 = (ImageButton) view
				.findViewById(R.id.iv_regist_5);
		iv_regist_5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						IncreaseShareholderActivity.class);
				intent.putExtra("isJingbanren", true);
				// Only a current choice without gudong is sent to the editor, so an outside
				// person's data is reopened but a shareholder's is not.
				if (member != null
						&& (member.getUserType() & UserType.gudong
								.typeValue()) == 0) {
					intent.putExtra("member", member);
				}
				startActivityForResult(intent, 1);
				getActivity().overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_top_out);
			}

		});
		setTitle("确认经办人");
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			setTitle("确认经办人");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Member member = (Member) data.getSerializableExtra("mm");

				if (member != null) {
					int type = member.getUserType();
					// A type below 1 marks a new person: each listed member holding jingbanren is
					// ANDed with jingbanren.rmValue() and the new person gets jingbanren alone. A
					// positive type only gains the jingbanren bit, and the listed members are not
					// touched in that branch.
					if (type < 1) {
						for (Member m : members) {
							int userType = m.getUserType();
							if ((userType & UserType.jingbanren.typeValue()) != 0) {
								m.setUserType(userType & UserType.jingbanren.rmValue());
							}
						}
						member.setUserType(UserType.jingbanren.typeValue());
					} else {
						member.setUserType(UserType.jingbanren.typeValue()
								| type);
					}

					// The returned object becomes the choice without being added to members, so
					// onNext normally hands it to the activity.
					this.member = member;
					dealManName.setText(member.getUserName());
					dealManEmail.setText(member.getMail());
				} else {
					// A RESULT_OK reply without an "mm" member is reported as a failure; a
					// cancelled editor shows nothing.
					ToastUtils.showToast(getActivity(), "添加经办人失败");
				}
			}
		}
	}

	@Override
	public void initData(CompanyApply companyApplay) {
		// A choice already made survives later initData calls; only an empty choice is reloaded
		// from the activity.
		if (member == null) {
			member = ((RegistCompanyActivity) getActivity()).getDoMember();
		}
		if (companyApplay.getMember() != null) {
			for (Member member : companyApplay.getMember()) {
				int type = member.getUserType();
				// Members holding jingbanren are kept off the list; the first of them becomes the
				// choice only if neither the field nor the activity supplied one.
				if ((type & UserType.jingbanren.typeValue()) != 0) {
					if (this.member == null) {
						this.member = member;
					}
				} else {
					members.add(member);
				}
			}
		}
		// The adapter is rebuilt on each call over the members gathered above.
		mAdapter = new MemberSelectAdapter(getActivity(), members);
		listView.setAdapter(mAdapter);
		
		if (member != null) {
			dealManName.setText(member.getUserName());
			dealManEmail.setText(member.getMail());
		}
	}

	@Override
	public boolean onNext(CompanyApply companyApplay) {
		if (member == null) {
			ToastUtils.showToast(getActivity(), "请选择经办人");
			return false;
		} else {
			// A listed member carries its role in its own jingbanren bit, so only an outside
			// person needs handing over.
			if (!members.contains(member)) {
				((RegistCompanyActivity) getActivity()).setDoMember(member);
			}
			return true;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Member member = (Member) parent.getAdapter().getItem(position);
		// Each listed member holding jingbanren is ANDed with jingbanren.rmValue() first; the
		// tapped member's type is read afterwards and gains jingbanren again below.
		for (Member m : members) {
			int userType = m.getUserType();
			if ((userType & UserType.jingbanren.typeValue()) != 0) {
				m.setUserType(userType & UserType.jingbanren.rmValue());
			}
		}
		int type = member.getUserType();
		if (type < 1) {
			member.setUserType(UserType.jingbanren.typeValue());
		} else {
			member.setUserType(UserType.jingbanren.typeValue() | type);
		}

		this.member = member;
		dealManName.setText(member.getUserName());
		dealManEmail.setText(member.getMail());
		// Highlights the tapped row in the adapter.
		mAdapter.setSelectPosition(position);
	}
}

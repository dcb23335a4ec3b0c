/*
 * Chooses the executive director (dongshi) for the application, either from the shareholders or as
 * a person entered through IncreaseShareholderActivity. initData lists only members holding
 * gudong, starts from the activity's getDongshiMember(), and highlights the first listed member
 * holding dongshi. A row tap or an editor result moves the dongshi bit onto one member and updates
 * the shown name, mail and highlight. A listed member holding jianshi is asked for confirmation
 * first and loses that bit. onNext requires a choice and reports it back to the activity.
 */
package com.ibm.moa.tzpublicapp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class RegisterCompany_06 extends RegisterCompanyBaseFragment implements OnItemClickListener {
	private TextView bossName;
	private TextView tvEmail;

	private ListView listView;

	private MemberSelectAdapter mAdapter = null;

	private List<Member> members = new ArrayList<Member>();

	/**
	 * The current director choice; it may be a listed shareholder or an outside person returned by
	 * the editor.
	 */
	private Member member = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.regist_company_6, container, false);
		bossName = (TextView) view.findViewById(R.id.tvName);
		tvEmail = (TextView) view.findViewById(R.id.tvEmail);

		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		ImageButton iv_regist_5 = (ImageButton) view.findViewById(R.id.iv_regist_5);
		iv_regist_5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), IncreaseShareholderActivity.class);
				intent.putExtra("isDongshi", true);
				// Only a choice without gudong is sent to the editor, so an outside director's
				// data is reopened but a shareholder's is not.
				if (member != null && (member.getUserType() & UserType.gudong.typeValue()) == 0) {
					intent.putExtra("member", member);
				}
				startActivityForResult(intent, 1);
				getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
			}

		});
		setTitle("确认执行董事");
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			setTitle("确认执行董事");
		}
	}

	@Override
	public void initData(CompanyApply companyApplay) {
		// Starts from the activity's getDongshiMember(). The second loop below replaces it
		// whenever a listed member holds dongshi.
		member = ((RegistCompanyActivity) getActivity()).getDongshiMember();
		// Only members with the gudong bit are listed; non-shareholders such as a separate
		// jingbanren or jianshi are left out.
		List<Member> tmembers = companyApplay.getMember();
		if (tmembers != null) {
			for (Member member : tmembers) {
				int usertype = member.getUserType();
				if ((usertype & UserType.gudong.typeValue()) != 0) {// 股东
					members.add(member);
					if ((usertype & UserType.dongshi.typeValue()) != 0 && this.member == null) {
						// 当前董事
						this.member = member;
					}
				}
			}
		}
		mAdapter = new MemberSelectAdapter(getActivity(), members);
		listView.setAdapter(mAdapter);
		// index counts positions in members, the same list the adapter shows, so it equals the row
		// to highlight.
		int index = 0;
		for (Member member : members) {
			int userType = member.getUserType();
			if ((userType & UserType.dongshi.typeValue()) != 0) {
				mAdapter.setSelectPosition(index);
				this.member = member;
				break;
			}
			index++;
		}
		// Name and mail are shown for whichever choice remains after both loops, possibly the
		// activity's outside person.
		if (member != null) {
			bossName.setText(member.getUserName());
			tvEmail.setText(member.getMail());
		}
	}

	@Override
	public boolean onNext(CompanyApply companyApplay) {
		// A missing choice blocks the step with a toast.
		if (member == null) {
			ToastUtils.showToast(getActivity(), "请选择董事");
			return false;
		} else {
			// A dongshi who is not among the listed gudong members is handed to the activity
			// through setDongshiMember. A listed pick empties that slot, so an earlier outside
			// pick is not sent as a second dongshi.
			if (!members.contains(member)) {
				((RegistCompanyActivity) getActivity()).setDongshiMember(member);
			} else {
				((RegistCompanyActivity) getActivity()).setDongshiMember(null);
			}
			return true;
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
					// Every listed member holding dongshi is masked with dongshi.rmValue(). A type
					// below 1 means a new person, who gets dongshi alone. A positive type keeps its
					// bits and gains dongshi.
					for (Member m : members) {
						int userType = m.getUserType();
						if ((userType & UserType.dongshi.typeValue()) != 0) {
							m.setUserType(userType & UserType.dongshi.rmValue());
						}
					}
					if (type < 1) {
						member.setUserType(UserType.dongshi.typeValue());
					} else {
						member.setUserType(UserType.dongshi.typeValue() | type);
					}

					// The test uses type as returned, before dongshi was added. A returned
					// shareholder is appended, or removed and appended again so it moves to the
					// last row. A non-shareholder stays off the list.
					if ((type & UserType.gudong.typeValue()) != 0) {
						if (!members.contains(member)) {
							members.add(member);
						} else {
							members.remove(member);
							members.add(member);
						}
					}

					// The highlight moves to the returned member's row, or off the list (-1).
					if (mAdapter != null) {
						mAdapter.setSelectPosition(members.indexOf(member));
					}

					// Listed or not, the returned member becomes the choice, and onNext decides
					// from list membership whether to hand it to the activity.
					this.member = member;
					bossName.setText(member.getUserName());
					tvEmail.setText(member.getMail());
				} else
					ToastUtils.showToast(getActivity(), "添加董事失败");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// tapped, type and position are final so the dialog's listener can still use them after
		// this method returns.
		final Member tapped = (Member) parent.getAdapter().getItem(position);
		final int type = tapped.getUserType();
		// A member holding jianshi needs confirmation first. The negative button changes no bits
		// and keeps the earlier pick.
		if ((type & UserType.jianshi.typeValue()) != 0) {// 已是监事
			new AlertDialog.Builder(getActivity()).setMessage("股东 " + tapped.getUserName() + " 已经是监事，不能再担任董事，您确定要认命他为董事吗?这样将取消他监事的角色")
					.setPositiveButton("继续任命董事", new DialogInterface.OnClickListener() {@Override
						public void onClick(DialogInterface dialog, int which) {
							member = tapped;
							for (Member m : members) {
								int userType = m.getUserType();
								if ((userType & UserType.dongshi.typeValue()) != 0) {
									m.setUserType(userType & UserType.dongshi.rmValue());
								}
							}
							// Since & binds tighter than |, this is (type & jianshi.rmValue()) |
							// dongshi; type was read before the loop, so a dongshi bit masked by
							// the loop comes back.
							member.setUserType(type & UserType.jianshi.rmValue() | UserType.dongshi.typeValue());

							bossName.setText(member.getUserName());
							tvEmail.setText(member.getMail());
							mAdapter.setSelectPosition(position);
						}
					}).setNegativeButton("放弃", null).show();
		} else {
			// Without jianshi the choice is taken at once.
			member = tapped;
			for (Member m : members) {
				int userType = m.getUserType();
				if ((userType & UserType.dongshi.typeValue()) != 0) {
					m.setUserType(userType & UserType.dongshi.rmValue());
				}
			}
			// type was read before the loop, so a member already holding dongshi gets it back
			// after being masked, and its other bits stay.
			member.setUserType(type | UserType.dongshi.typeValue());
			bossName.setText(member.getUserName());
			tvEmail.setText(member.getMail());
			// Moves the highlight to the tapped row.
			mAdapter.setSelectPosition(position);
		}
	}
}

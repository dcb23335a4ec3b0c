/*
 * Lets the user choose one jingli, either from the gudong members of the application or as an
 * outside person added through IncreaseShareholderActivity. initData fills the tapped list from
 * companyApplay and restores the earlier pick, so onCreateView must run before it to set up
 * listView and ceoName. Each pick goes through the member field, which onNext checks before the
 * flow moves on. A list pick clears the jingli bit from every list member, then sets it on the
 * chosen one, so at most one list member holds it.
 */
package com.ibm.moa.tzpublicapp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 第八步设置经理
 */
public class RegisterCompany_08 extends RegisterCompanyBaseFragment implements OnItemClickListener{
	private TextView ceoName;
	private TextView tvEmail;
	private ListView listView;
	
	private MemberSelectAdapter mAdapter = null;
	/**
	 * Holds the gudong members from initData plus any gudong person returned by onActivityResult.
	 * The same list is given to the adapter, and row positions index into it.
	 */
	private List<Member> members = new ArrayList<Member>();
	
	/**
	 * The current pick, either a list member or an outside person. While it is null, onNext
	 * refuses to move on.
	 */
	private Member member;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.regist_company_8, container, false);
		ceoName = (TextView) view.findViewById(R.id.tvName);
		tvEmail = (TextView) view.findViewById(R.id.tvEmail);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		
		ImageButton iv_regist_5 = (ImageButton) view.findViewById(R.id.iv_regist_5);
		iv_regist_5.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				Intent intent = new Intent(getActivity(), IncreaseShareholderActivity.class);
				intent.putExtra("isCEO", true);
				// Only an outside pick (no gudong bit) is passed on for editing. List members are
				// changed by tapping. Request code 1 is not checked when the result comes back.
				if(member != null && (member.getUserType() & UserType.gudong.typeValue()) == 0)
					intent.putExtra("member", member);
				startActivityForResult(intent, 1);
				getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
			}
		});
		setTitle("确认经理");
		return view;
	};
	
	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
		if(!hidden)
		{
			setTitle("确认经理");
		}
	}
	
	@Override
	public void initData(CompanyApply companyApplay){
		// Starts from the outside person stored by an earlier onNext. If none is stored, the loop
		// below takes the first gudong member with the jingli bit.
		member = ((RegistCompanyActivity) getActivity()).getCeoMember();
		//初始化列表
		List<Member> tempMembers = companyApplay.getMember();
		if(tempMembers != null)
		{
			for(Member m : tempMembers){
				int usertype = m.getUserType();
				if((usertype & UserType.gudong.typeValue()) != 0)//是股东
				{
					members.add(m);
					if((usertype & UserType.jingli.typeValue()) != 0 && member == null)
						member = m;
				}
			}
		}
		mAdapter = new MemberSelectAdapter(getActivity(), members);
		listView.setAdapter(mAdapter);
		// This scan overrides that choice: the first list member with the jingli bit becomes the
		// pick and is highlighted, even when the activity had an outside person. For example, with
		// [A(gudong), B(gudong|jingli)], index 1 is selected and member is B.
		int index = 0;
		for(Member m : members){
			int type = m.getUserType();
			if((UserType.jingli.typeValue() & type) != 0)
			{
				mAdapter.setSelectPosition(index);
				member = m;
				break;
			}
			index++;
		}
		// With no pick, the name and email views keep their layout text.
		if(member != null)
		{
			ceoName.setText(member.getUserName());
			tvEmail.setText(member.getMail());
		}
	}
	
	@Override
	public boolean onNext(CompanyApply companyApplay){
		if(member == null)
		{
			// Returning false keeps the user on this step until someone is chosen.
			ToastUtils.showToast(getActivity(), "请选择经理");
			return false;
		}
		else
		{
			// Only a person outside the list needs storing on the activity. List members keep the
			// role in their own userType; a list pick empties that slot, so an earlier outside
			// person is not sent as a second jingli.
			if(!members.contains(member))
				((RegistCompanyActivity) getActivity()).setCeoMember(member);
			else
				((RegistCompanyActivity) getActivity()).setCeoMember(null);
		}
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK && data != null)
		{
			Member member = (Member) data.getSerializableExtra("mm");
			if(member != null)
			{
				int type = member.getUserType();
				// The bit is removed from all list members first, so the person becomes the only
				// jingli. With no role bits, such as type 0, jingli is the only bit. Otherwise
				// jingli is added and other bits are kept.
				//1.把所有经理全部设置为非经理
				for(Member m : members){
					int userType = m.getUserType();
					if((userType & UserType.jingli.typeValue()) != 0)
						m.setUserType(userType & UserType.jingli.rmValue());
				}
				if(type < 1)
				{
					//2.添加收集的投资人为经理
					member.setUserType(UserType.jingli.typeValue());
				}
				else
				{
					member.setUserType(type | UserType.jingli.typeValue());
				}
				
				// Only a returned person whose type had the gudong bit joins the list. Removing
				// and re-adding moves an existing entry to the end, so its highlighted row is the
				// last one.
				if((type & UserType.gudong.typeValue()) != 0)
				{
					if(!members.contains(member))
						members.add(member);
					else
					{
						members.remove(member);
						members.add(member);
					}
				}
				// mAdapter is null if initData has not run yet. The highlight moves to the returned
				// member's row, or off the list (-1).
				if(mAdapter != null)
					mAdapter.setSelectPosition(members.indexOf(member));
				this.member = member;
				ceoName.setText(member.getUserName());
				tvEmail.setText(member.getMail());
			}
			else
				ToastUtils.showToast(getActivity(), "添加经理失败");
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3){
		// The field takes the tapped member only once it is appointed, so 放弃 keeps the earlier
		// pick. The dialog listener uses the final type captured here.
		final Member tapped = (Member) parent.getAdapter().getItem(position);
		final int type = tapped.getUserType();
		// A member holding the jianshi bit must be confirmed first, because appointing them drops
		// jianshi.
		if((UserType.jianshi.typeValue() & type) != 0)
		{
			//替换
			new AlertDialog.Builder(getActivity())
			.setMessage(
					"股东 " + tapped.getUserName() + " 已经是监事，不能再担任经理，您确定要认命他为经理吗?这样将取消他监事的角色")
			.setPositiveButton("继续任命经理", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					member = tapped;
					for(Member m : members){
						int userType = m.getUserType();
						if((userType & UserType.jingli.typeValue()) != 0)
							m.setUserType(userType & UserType.jingli.rmValue());
					}
					// Builds from the captured type, not the object's current bits, so roles other
					// than jianshi survive even though the loop above may have cleared jingli from
					// this same object. For example, gudong|jianshi becomes gudong|jingli.
					int userType = type & UserType.jianshi.rmValue();
					member.setUserType(userType | UserType.jingli.typeValue());
					ceoName.setText(member.getUserName());
					tvEmail.setText(member.getMail());
					mAdapter.setSelectPosition(position);
				}
			}).setNegativeButton("放弃", null).show();
		}
		else
		{
			// No conflict, so the appointment happens at once. Other bits such as dongshi or cfo
			// are kept alongside jingli.
			member = tapped;
			for(Member m : members){
				int userType = m.getUserType();
				if((userType & UserType.jingli.typeValue()) != 0)
					m.setUserType(userType & UserType.jingli.rmValue());
			}
			member.setUserType(type | UserType.jingli.typeValue());
			ceoName.setText(member.getUserName());
			tvEmail.setText(member.getMail());
			mAdapter.setSelectPosition(position);
		}
	}
}

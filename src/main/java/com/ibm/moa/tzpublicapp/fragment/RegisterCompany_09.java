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
 * 第九步设置财务负责人
 */
public class RegisterCompany_09 extends RegisterCompanyBaseFragment implements OnItemClickListener{
	private TextView cfoName;
	/**
	 * This step shows only the name, with no email field.
	 */
	private ListView listView;
	
	private MemberSelectAdapter mAdapter = null;
	/**
	 * Holds only gudong members and backs the adapter, so positions match.
	 */
	private List<Member> members = new ArrayList<Member>();
	private ImageButton iv_regist_9;
	
	private Member member;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.regist_company_9, container, false);
		cfoName = (TextView) view.findViewById(R.id.tvName);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		setTitle("确认财务负责人");
		iv_regist_9 = (ImageButton) view.findViewById(R.id.iv_regist_9);
		iv_regist_9.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				Intent intent = new Intent(getActivity(), IncreaseShareholderActivity.class);
				intent.putExtra("isCFO", true);
				// Only a pick outside the gudong list is handed over for editing, as in the other
				// steps. List members are picked by tapping.
				if(member != null && (member.getUserType() & UserType.gudong.typeValue()) == 0)
					intent.putExtra("member", member);
				startActivityForResult(intent, 1);
				getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
			}
		});
		return view;
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK && data != null)
		{
			Member member = (Member) data.getSerializableExtra("mm");
			if(member != null)
			{
				int type = member.getUserType();
				// The returned person becomes the sole cfo, so the bit is stripped from list
				// members first. A type below 1 has no role bits and gets cfo alone. Otherwise cfo
				// is added to the existing bits.
				//1.把所有财务负责人全部设置为非财务负责人
				for(Member m : members){
					int userType = m.getUserType();
					if((userType & UserType.cfo.typeValue()) != 0)
						m.setUserType(userType & UserType.cfo.rmValue());
				}
				if(type < 1)
				{
					//2.添加收集的投资人为财务负责人
					member.setUserType(UserType.cfo.typeValue());
				}
				else
				{
					member.setUserType(type | UserType.cfo.typeValue());
				}
				
				// type is read before cfo was added. Removing and then re-adding moves the
				// returned instance to the end, matched by Member.equals.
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
				// mAdapter is null until initData creates it. The highlight moves to the returned
				// member's row, or off the list (-1).
				if(mAdapter != null)
					mAdapter.setSelectPosition(members.indexOf(member));
				this.member = member;
				cfoName.setText(member.getUserName());
			}
			else
				ToastUtils.showToast(getActivity(), "添加财务负责人失败");
		}
	};
	
	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
		if(!hidden)
		{
			setTitle("确认财务负责人");
		}
	}
	
	@Override
	public void initData(CompanyApply companyApplay){
		// The activity's pick comes first, then the first gudong member with cfo. The scan below
		// then lets the first list member with cfo win and highlights it.
		member = ((RegistCompanyActivity) getActivity()).getcfoMember();
		//初始化列表
		List<Member> tempMembers = companyApplay.getMember();
		if(tempMembers != null)
		{
			for(Member m : tempMembers){
				int usertype = m.getUserType();
				if((usertype & UserType.gudong.typeValue()) != 0)//是股东
				{
					members.add(m);
					if((usertype & UserType.cfo.typeValue()) != 0 && member == null)
						member = m;
				}
			}
		}
		mAdapter = new MemberSelectAdapter(getActivity(), members);
		listView.setAdapter(mAdapter);
		int index = 0;
		for(Member m : members){
			int type = m.getUserType();
			if((UserType.cfo.typeValue() & type) != 0)
			{
				mAdapter.setSelectPosition(index);
				member = m;
				break;
			}
			index++;
		}
		if(member != null)
		{
			cfoName.setText(member.getUserName());
		}
	}
	
	@Override
	public boolean onNext(CompanyApply companyApplay){
		if(member == null)
		{
			ToastUtils.showToast(getActivity(), "请选择财务负责人");
			return false;
		}
		else
		{
			// Only a person outside the list is stored on the activity. List members hold the role
			// in their userType; a list pick empties that slot, so an earlier outside person is not
			// sent as a second cfo.
			if(!members.contains(member))
				((RegistCompanyActivity) getActivity()).setcfoMember(member);
			else
				((RegistCompanyActivity) getActivity()).setcfoMember(null);
		}
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3){
		// The field takes the tapped member only once it is appointed, so 放弃 keeps the earlier
		// pick. The dialog listener uses the captured final type.
		final Member tapped = (Member) parent.getAdapter().getItem(position);
		final int type = tapped.getUserType();
		// A jianshi cannot be cfo. Confirming drops jianshi, clears cfo from all list members and
		// sets it on this one. 放弃 only closes the dialog.
		if((UserType.jianshi.typeValue() & type) != 0)
		{
			//替换
			new AlertDialog.Builder(getActivity())
			.setMessage(
					"股东 " + tapped.getUserName() + " 已经是监事，不能再担任财务负责人，您确定要认命他为财务负责人吗?这样将取消他监事的角色")
			.setPositiveButton("继续任命财务负责人", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					member = tapped;
					for(Member m : members){
						int userType = m.getUserType();
						if((userType & UserType.cfo.typeValue()) != 0)
							m.setUserType(userType & UserType.cfo.rmValue());
					}
					int userType = type & UserType.jianshi.rmValue();
					member.setUserType(userType | UserType.cfo.typeValue());
					cfoName.setText(member.getUserName());
					mAdapter.setSelectPosition(position);
				}
			}).setNegativeButton("放弃", null).show();
		}
		else
		{
			// There is no conflict here. Clearing cfo everywhere first leaves this member as the
			// only cfo, and its other bits come from type.
			member = tapped;
			for(Member m : members){
				int userType = m.getUserType();
				if((userType & UserType.cfo.typeValue()) != 0)
					m.setUserType(userType & UserType.cfo.rmValue());
			}
			member.setUserType(type | UserType.cfo.typeValue());
			cfoName.setText(member.getUserName());
			mAdapter.setSelectPosition(position);
		}
	}
}

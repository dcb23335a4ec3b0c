package com.ibm.moa.tzpublicapp.fragment;

import android.app.Activity;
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
 * 第七步设置监事
 */
public class RegisterCompany_07 extends RegisterCompanyBaseFragment implements OnItemClickListener{
	/**
	 * Only the name and email of the current pick are shown on this screen.
	 */
	private TextView tvName;
	private TextView tvEmail;
	private ListView listView;
	
	private MemberSelectAdapter mAdapter = null;
	/**
	 * Holds only members with the gudong bit. It is the adapter's backing list, so list positions
	 * and adapter positions match.
	 */
	private List<Member> members = new ArrayList<Member>();
	
	/**
	 * The current jianshi pick. It may be a person outside members, returned from
	 * IncreaseShareholderActivity.
	 */
	private Member member;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.regist_company_7, container, false);
		tvName = (TextView) view.findViewById(R.id.tvName);
		tvEmail = (TextView) view.findViewById(R.id.tvEmail);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		
		ImageButton iv_regist_5 = (ImageButton) view.findViewById(R.id.iv_regist_5);
		iv_regist_5.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				Intent intent = new Intent(getActivity(), IncreaseShareholderActivity.class);
				intent.putExtra("isJianshi", true);
				// Only a pick outside the gudong list is handed over. List members are chosen by
				// tapping instead.
				if(member != null && (member.getUserType() & UserType.gudong.typeValue()) == 0)
					intent.putExtra("member", member);
				startActivityForResult(intent, 1);
				getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
			}
		});
		setTitle("确认监事");
		return view;
	};
	
	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
		if(!hidden)
		{
			setTitle("确认监事");
		}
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
				// The returned person becomes the sole jianshi, so the bit is first cleared from
				// every list member. A type below 1, such as 0, has no role bits and gets jianshi
				// alone. Any other type keeps its bits and gains jianshi.
				//1.把所有监事全部设置为非监事
				for(Member m : members){
					int userType = m.getUserType();
					if((userType & UserType.jianshi.typeValue()) != 0)
						m.setUserType(userType & UserType.jianshi.rmValue());
				}
				if(type < 1)//投资人
				{
					//2.添加收集的投资人为监事
					member.setUserType(UserType.jianshi.typeValue());
				}
				else
				{
					member.setUserType(type | UserType.jianshi.typeValue());
				}
				
				// This tests type, read before jianshi was added. contains and remove go by
				// Member.equals. Removing and then adding puts the returned instance at the end in
				// place of the equal one.
				if((type & UserType.gudong.typeValue()) != 0)//是股东
				{
					if(!members.contains(member))
						members.add(member);
					else
					{
						members.remove(member);
						members.add(member);
					}
				}
				
				// mAdapter is null until initData has run. The highlight moves to the returned
				// member's row, or off the list (-1).
				if(mAdapter != null)
					mAdapter.setSelectPosition(members.indexOf(member));
				this.member = member;
				tvName.setText(member.getUserName());
				tvEmail.setText(member.getMail());
			}
			else
				ToastUtils.showToast(getActivity(), "添加监事失败");
		}
	};
	
	/**
	 * A pick held by the activity comes first; otherwise the first gudong member already carrying
	 * jianshi is used. Members are appended to the list, which is never cleared here.
	 */
	@Override
	public void initData(CompanyApply companyApplay){
		//尝试初始化数据
		member = ((RegistCompanyActivity) getActivity()).getJianshiMember();
		
		//初始化列表
		List<Member> tempMembers = companyApplay.getMember();
		if(tempMembers != null)
		{
			for(Member m : tempMembers){
				int usertype = m.getUserType();
				if((usertype & UserType.gudong.typeValue()) != 0)//是股东
				{
					members.add(m);
					if((usertype & UserType.jianshi.typeValue()) != 0 && member == null)
						member = m;
				}
			}
		}
		mAdapter = new MemberSelectAdapter(getActivity(), members);
		listView.setAdapter(mAdapter);
		if(member != null)
		{
			tvName.setText(member.getUserName());
			tvEmail.setText(member.getMail());
		}
	}
	
	@Override
	public boolean onNext(CompanyApply companyApplay){
		// Returning false keeps the user on this step.
		if(member == null)
		{
			ToastUtils.showToast(getActivity(), "请选择监事");
			return false;
		}
		else
		{
			// A list member carries the role in its own userType. Only an outside person is stored
			// on the activity, where initData reads it back; a list pick empties that slot, so an
			// earlier outside person is not sent as a second jianshi.
			if(!members.contains(member))
				((RegistCompanyActivity) getActivity()).setJianshiMember(member);
			else
				((RegistCompanyActivity) getActivity()).setJianshiMember(null);
		}
		return true;
	}
	//股东    + 监事
	//股东    + 执行董事 不可监事
	//股东    + 经理   不可监事
	//股东    + 财务负责人  不可监事
	//股东+投资人 + 监事
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long id){
		// Members holding dongshi, jingli or cfo are refused, as the table above lists. Otherwise
		// jianshi is cleared from every list member and set on this one. type was read before that
		// loop, so this member's other bits survive.
		Member member = (Member) parent.getAdapter().getItem(position);
		int type = member.getUserType();
		if((UserType.dongshi.typeValue() & type) != 0 
				| (UserType.jingli.typeValue() & type) != 0
				| (UserType.cfo.typeValue() & type) != 0)
		{
			ToastUtils.showToast(getActivity(), "执行董事、经理、财务负责人不能兼任监事");
		}
		else//2.添加收集的投资人为监事
		{
			//1.把所有监事全部设置为非监事
			for(Member m : members){
				int userType = m.getUserType();
				if((userType & UserType.jianshi.typeValue()) != 0)
					m.setUserType(userType & UserType.jianshi.rmValue());
			}
			//2.添加收集的投资人为监事
			member.setUserType(type | UserType.jianshi.typeValue());
			
			this.member = member;
			tvName.setText(member.getUserName());
			tvEmail.setText(member.getMail());
			mAdapter.setSelectPosition(position);
		}
	};
}

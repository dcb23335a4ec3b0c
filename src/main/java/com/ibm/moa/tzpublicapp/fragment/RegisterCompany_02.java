/*
 * Collects the business scope, operating term and number of licence copies for one step of the
 * company registration flow. Four spinners form a cascade of business categories: LoadTask reads
 * one level's list off the main thread, and each selection loads the next level's list into the
 * spinner below, which in turn reports its own first item. The add buttons copy the chosen
 * category's name into the scope field. initData fills the fields from a CompanyApply, and onNext
 * checks them and writes them back only when none is empty.
 */
package com.ibm.moa.tzpublicapp.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.adapter.TypeSpinnerAdapter;
import com.ibm.moa.tzpublicapp.db.EntTypeDBUtils;
import com.ibm.moa.tzpublicapp.module.CompanyApply;
import com.ibm.moa.tzpublicapp.module.EntType;
import com.ibm.moa.tzpublicapp.utils.MathUtils;
import com.ibm.moa.tzpublicapp.utils.ValidUtils;

import java.util.List;

public class RegisterCompany_02 extends RegisterCompanyBaseFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener{

	private EditText businessZone,// 经营范围 
	        businessTime, //经营年限
	        applyLicesscount//申请执照副本数量
			;
	
	private CheckBox cbLongTime;
	
	
	/**
	 * Ordered top to bottom: door, then big, mid and small; each lower spinner's list depends on
	 * the item chosen in the one above.
	 */
	private Spinner doorSpinner,bigTypeSpinner, midTypeSpinner, smallTypeSpinner;
	
	/**
	 * Each adapter is replaced whenever its level is reloaded; onItemSelected reads rows from
	 * these adapters, so each must match what its spinner is showing.
	 */
	private TypeSpinnerAdapter doorAdapter, bigAdapter, midAdapter, smallAdapter;
	
	private Button addDoorType, addBigType, addMidType, addSmallType;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.regist_company_2, container, false);
		
		initView(view);
		
		setTitle("选择或填报经营范围");
		return view;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			setTitle("选择或填报经营范围");
		}
	}
	
	
	public void initView(View view){
		businessZone =  (EditText)view.findViewById(R.id.ed_businesss_zone_regist_company);
		businessTime =  (EditText)view.findViewById(R.id.ed_business_time_regist_company);
		applyLicesscount = (EditText)view.findViewById(R.id.ed_apply_licesscount_regist_company);
		
		doorSpinner = (Spinner) view.findViewById(R.id.doorSpinner);
		bigTypeSpinner = (Spinner) view.findViewById(R.id.bigTypeSpinner);
		midTypeSpinner = (Spinner) view.findViewById(R.id.midTypeSpinner);
		smallTypeSpinner = (Spinner) view.findViewById(R.id.smallTypeSpinner);
		
		doorSpinner.setOnItemSelectedListener(this);
		bigTypeSpinner.setOnItemSelectedListener(this);
		midTypeSpinner.setOnItemSelectedListener(this);
		smallTypeSpinner.setOnItemSelectedListener(this);
		
		addDoorType = (Button) view.findViewById(R.id.addDoorType);
		addBigType = (Button) view.findViewById(R.id.addBigType);
		addMidType = (Button) view.findViewById(R.id.addMidType);
		addSmallType = (Button) view.findViewById(R.id.addSmallType);
		
		addDoorType.setOnClickListener(this);
		addBigType.setOnClickListener(this);
		addMidType.setOnClickListener(this);
		addSmallType.setOnClickListener(this);
		
		
		cbLongTime = (CheckBox) view.findViewById(R.id.cbLongTime);
		// The box and the duration field keep each other in step, with "100" meaning long-term.
		// The loop stops because setChecked only calls back when the state actually changes.
		// Unticking clears the field only while it holds "100", so typed text is kept.
		cbLongTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					businessTime.setText("100");
				} else if("100".equals(businessTime.getText().toString())) {
					businessTime.setText("");
				}
			}
		});
		
		businessTime.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only the exact text "100" ticks the box; any other text, including "100 " or
				// "0100", unticks it.
				if("100".equals(s.toString())){
					cbLongTime.setChecked(true);
				} else {
					cbLongTime.setChecked(false);
				}				
			}
		});
		
		// The cascade starts here with the top level; everything below is filled in only after
		// this list arrives and the door spinner reports its first item.
		new LoadTask(){
			@Override
			protected void onPostExecute(List<EntType> result) {
				super.onPostExecute(result);
				
				// A null result, from a bad level or argument count, leaves the door spinner
				// without an adapter, so no cascade follows.
				if(result != null){
					doorAdapter = new TypeSpinnerAdapter(getActivity(), result);
					doorAdapter.setLevel(0);
					doorSpinner.setAdapter(doorAdapter);
					doorSpinner.setSelection(0);
				}
				
			}			
		}.execute(0, null);
	}


	@Override
	public void initData(CompanyApply companyApplay) {
		businessZone.setText(companyApplay.getOperateScope());
		// Concatenating with an empty string turns the stored numbers into text; a stored term of
		// 100 becomes "100", which the watcher turns into a ticked long-term box.
		businessTime.setText(""+companyApplay.getPlantingDuration());
		applyLicesscount.setText(""+companyApplay.getLicenseNumber());
	}


	@Override
	public boolean onNext(CompanyApply companyApplay) {
		boolean isSubmit = false;
		
		String businessZonest = businessZone.getText().toString().trim();
		String businessTimest = businessTime.getText().toString().trim();
		String applyLicesscountst = applyLicesscount.getText().toString().trim();

		
		// && stops at the first empty field, so later checks are skipped and the CompanyApply is
		// only changed once all three have passed.
		if(ValidUtils.validEmpty(getActivity(), businessZonest, "经营范围不能为空")
				&& ValidUtils.validEmpty(getActivity(), businessTimest, "经营年限不能为空")
				&& ValidUtils.validEmpty(getActivity(), applyLicesscountst, "申请执照副本数量不能为空")){
			
			companyApplay.setOperateScope(businessZonest);
			companyApplay.setPlantingDuration(MathUtils.parseInt(businessTimest));
			companyApplay.setLicenseNumber(MathUtils.parseInt(applyLicesscountst));
			
			isSubmit = true;
		}
		
		return isSubmit;
	}
	
	/**
	 * Takes exactly two arguments, an Integer level from 0 to 3 and the parent's code as a String,
	 * and returns that level's list from EntTypeDBUtils; the caller's onPostExecute installs it.
	 */
	private class LoadTask extends AsyncTask<Object, Integer, List<EntType>>{
		@Override
		protected List<EntType> doInBackground(Object... params) {
			if(params != null && params.length == 2){
				int level = (Integer)params[0];
				String value = (String)params[1];
				
				// Level 0 needs no parent code, so value is ignored there; levels 1 to 3 filter by
				// the parent selected one level up.
				if(level == 0){
					return EntTypeDBUtils.getInstance().getDoorTypeList();
				} else if(level == 1){
					return EntTypeDBUtils.getInstance().getBigTypeList(value);
				} else if(level == 2){
					return EntTypeDBUtils.getInstance().getMidTypeList(value);
				} else if(level == 3){
					return EntTypeDBUtils.getInstance().getSmallTypeList(value);
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Each branch reads its level's own code from the chosen row, for example getDoorType for
		// the door spinner, and passes it as the filter for the level below.
		if(parent == doorSpinner){
			EntType eType = doorAdapter.getItem(position);
			String doorType = eType.getDoorType();
			new LoadTask(){
				@Override
				protected void onPostExecute(List<EntType> result) {
					super.onPostExecute(result);
					
					if(result != null){
						bigAdapter = new TypeSpinnerAdapter(getActivity(), result);
						bigAdapter.setLevel(1);
						bigTypeSpinner.setAdapter(bigAdapter);
						// Selecting position 0 on the new adapter lets this spinner report a
						// selection, which runs the next branch and so carries the cascade down to
						// the small level.
						bigTypeSpinner.setSelection(0);
					}
				}			
			}.execute(1, doorType);
		} else if(parent == bigTypeSpinner){
			EntType eType = bigAdapter.getItem(position);
			String bigType = eType.getBigType();
			new LoadTask(){
				@Override
				protected void onPostExecute(List<EntType> result) {
					super.onPostExecute(result);
					
					if(result != null){
						midAdapter = new TypeSpinnerAdapter(getActivity(), result);
						midAdapter.setLevel(2);
						midTypeSpinner.setAdapter(midAdapter);
						midTypeSpinner.setSelection(0);
					}
					 
				}			
			}.execute(2, bigType);
		} else if(parent == midTypeSpinner){
			EntType eType = midAdapter.getItem(position);
			String midType = eType.getMidType();
			new LoadTask(){
				@Override
				protected void onPostExecute(List<EntType> result) {
					super.onPostExecute(result);
					
					if(result != null){
						smallAdapter = new TypeSpinnerAdapter(getActivity(), result);
						smallAdapter.setLevel(3);
						smallTypeSpinner.setAdapter(smallAdapter);
						smallTypeSpinner.setSelection(0);
					}
					
				}			
			}.execute(3, midType);
		} else if(parent == smallTypeSpinner){
			//已经选取到最小范围，不需要再设定了
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onClick(View v) {
		
		// Stays null if the spinner has no adapter or no selected item yet, and then nothing is
		// added.
		EntType etType = null;
		if(v == addDoorType){
			etType = (EntType) doorSpinner.getSelectedItem();
		} else if(v == addBigType){
			etType = (EntType) bigTypeSpinner.getSelectedItem();
		} else if(v == addMidType){
			etType = (EntType) midTypeSpinner.getSelectedItem();
		} else if(v == addSmallType){
			etType = (EntType) smallTypeSpinner.getSelectedItem();
		}		
		
		if(etType != null){
			addScope(etType.getTypeName());
		}
		
	}
	
	/**
	 * Adds one category name to the scope text, separated by " ; "; for example "A" plus "B"
	 * becomes "A ; B", and an empty field simply takes the new name.
	 */
	private void addScope(String text){
		if(!TextUtils.isEmpty(text)){
			String src = businessZone.getText().toString();
			if(!TextUtils.isEmpty(src)){
				// The test is a substring match, so a name that appears inside any text already in
				// the field counts as added and is not appended again.
				if(src.contains(text)){
					Toast.makeText(getActivity(), "此条字段已添加，请勿重复添加！", Toast.LENGTH_SHORT).show();
					// Putting the current text back leaves the field unchanged after the warning.
					text = src;
				} else {
					text = src + " ; " + text;
				}
			}
			
			businessZone.setText(text);
		}
	}

}

/*
 * Lets the user build the business scope text for a person registration and choose between a
 * personal and a family-run operation. Four spinners form a category cascade read through
 * EntTypeDBUtils: picking an item at one level reloads the level below in onItemSelected. Each
 * level's add button appends the selected type's name to the scope field through addScope. A
 * member section with name and ID inputs collects FamilyMember entries into the members list shown
 * by mAdapter. initData loads scope, constitute and members from a PersonApply, and onNext
 * validates the scope and writes constitute, members and scope back.
 */
package com.ibm.moa.tzpublicapp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.adapter.FamilyMemberAdapter;
import com.ibm.moa.tzpublicapp.adapter.TypeSpinnerAdapter;
import com.ibm.moa.tzpublicapp.db.EntTypeDBUtils;
import com.ibm.moa.tzpublicapp.module.EntType;
import com.ibm.moa.tzpublicapp.module.FamilyMember;
import com.ibm.moa.tzpublicapp.module.PersonApply;
import com.ibm.moa.tzpublicapp.utils.ToastUtils;
import com.ibm.moa.tzpublicapp.utils.ValidUtils;

import java.util.ArrayList;
import java.util.List;

public class RegisterPerson_05 extends RegisterPersonBaseFragment implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private RadioButton rbPersonal;
	private RadioButton rbFamily;

	/**
	 * Disabled in initView, so its text can be built only through addScope or loaded by initData.
	 */
	private EditText etOperateScope;

	private Spinner doorSpinner;
	private Spinner bigTypeSpinner;
	private Spinner midTypeSpinner;
	private Spinner smallTypeSpinner;

	private TypeSpinnerAdapter doorAdapter;
	private TypeSpinnerAdapter bigAdapter;
	private TypeSpinnerAdapter midAdapter;
	private TypeSpinnerAdapter smallAdapter;

	private LinearLayout addparent;
	private ListView listView;
	private Button btnAdd;

	private Button addDoorType;
	private Button addBigType;
	private Button addMidType;
	private Button addSmallType;
	private EditText parentname;
	private EditText parentidcard;
	/**
	 * Created lazily by onClick, initData or onNext. initData replaces it with the PersonApply's
	 * saved list, and the same instance is handed to mAdapter.
	 */
	private List<FamilyMember> members;
	private FamilyMemberAdapter mAdapter;
	private String info;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.regist_person_5, container, false);
		initView(rootView);
		setTitle("选择或填报经营范围");
		return rootView;
	}

	public void initView(View rootView) {
		rbPersonal = (RadioButton) rootView.findViewById(R.id.rbPersonal);
		rbFamily = (RadioButton) rootView.findViewById(R.id.rbFamily);

		etOperateScope = (EditText) rootView.findViewById(R.id.etOperateScope);
		etOperateScope.setEnabled(false);
		etOperateScope.setClickable(false);

		// Both radio buttons are disabled, so the user cannot switch between them; their checked
		// state changes only through the setChecked calls in this class.
		rbPersonal.setEnabled(false);
		rbFamily.setEnabled(false);

		doorSpinner = (Spinner) rootView.findViewById(R.id.doorSpinner);
		bigTypeSpinner = (Spinner) rootView.findViewById(R.id.bigTypeSpinner);
		midTypeSpinner = (Spinner) rootView.findViewById(R.id.midTypeSpinner);
		smallTypeSpinner = (Spinner) rootView.findViewById(R.id.smallTypeSpinner);

		doorSpinner.setOnItemSelectedListener(this);
		bigTypeSpinner.setOnItemSelectedListener(this);
		midTypeSpinner.setOnItemSelectedListener(this);
		smallTypeSpinner.setOnItemSelectedListener(this);

		addDoorType = (Button) rootView.findViewById(R.id.addDoorType);
		addBigType = (Button) rootView.findViewById(R.id.addBigType);
		addMidType = (Button) rootView.findViewById(R.id.addMidType);
		addSmallType = (Button) rootView.findViewById(R.id.addSmallType);

		addDoorType.setOnClickListener(this);
		addBigType.setOnClickListener(this);
		addMidType.setOnClickListener(this);
		addSmallType.setOnClickListener(this);

		parentname = (EditText) rootView.findViewById(R.id.parentname);
		parentidcard = (EditText) rootView.findViewById(R.id.parentidcard);
		addparent = (LinearLayout) rootView.findViewById(R.id.addparent);
		listView = (ListView) rootView.findViewById(R.id.listView);
		btnAdd = (Button) rootView.findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);

		// The listener is attached before setChecked(true). If rbPersonal was not already checked,
		// the call fires onCheckedChanged and the member section starts hidden.
		rbPersonal.setOnCheckedChangeListener(this);
		rbPersonal.setChecked(true);

		// Only the top level is loaded here. Selecting position 0 lets onItemSelected fill the
		// lower spinners from that choice.
		List<EntType> doortypesEntTypes = EntTypeDBUtils.getInstance().getDoorTypeList();
		doorAdapter = new TypeSpinnerAdapter(getActivity(), doortypesEntTypes);
		doorAdapter.setLevel(0);

		doorSpinner.setAdapter(doorAdapter);
		doorSpinner.setSelection(0);
	}

	/**
	 * Slides the view in from one of its own heights above to its place over 500 ms. The Y values
	 * are fractions of the view's height.
	 */
	public static Animation showAction() {
		Animation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		mShowAction.setDuration(500);
		return mShowAction;
	}

	/**
	 * The reverse of showAction: moves the view up from its place by its full height over 500 ms.
	 */
	public static Animation hideAction() {
		Animation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

	@Override
	public void onClick(View v) {

		// eType stays null for any view other than the four add-type buttons, such as btnAdd, and
		// that sends the click to the member-adding branch.
		EntType eType = null;
		if (v == addDoorType) {
			eType = (EntType) doorSpinner.getSelectedItem();
		} else if (v == addBigType) {
			eType = (EntType) bigTypeSpinner.getSelectedItem();
		} else if (v == addMidType) {
			eType = (EntType) midTypeSpinner.getSelectedItem();
		} else if (v == addSmallType) {

			eType = (EntType) smallTypeSpinner.getSelectedItem();
		}
		if (eType != null) {
			addScope(eType.getTypeName());
		} else {

			String name = parentname.getText().toString();
			// A member is added only when the name passes validEmpty and the ID number passes
			// validIdCard. The inputs are cleared only after a successful add, so a rejected entry
			// stays in place to be corrected.
			if (ValidUtils.validEmpty(getActivity(), name, "姓名不能为空")) {
				String idcard = parentidcard.getText().toString();
				if (ValidUtils.validIdCard(getActivity(), idcard)) {
					FamilyMember member = new FamilyMember(name, idcard);
					if (members == null) {
						members = new ArrayList<FamilyMember>();
					}
					members.add(member);
					// The adapter is built once around the members list and refreshed with setData
					// on later adds.
					if (mAdapter == null) {
						mAdapter = new FamilyMemberAdapter(getActivity(), members);
						listView.setAdapter(mAdapter);
					} else {
						mAdapter.setData(members);
					}

					parentname.setText("");
					parentidcard.setText("");
				}
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			setTitle("选择或填报经营范围");
		}
	}

	@Override
	public void initData(PersonApply personApply) {
		etOperateScope.setText(personApply.getOperateScope());
		// A constitute of 0 hides the member section. 1 checks the family radio, shows the section
		// and loads the saved members. Any other value leaves the section as it is.
		if (personApply.getConstitute() == 0) {

			addparent.setVisibility(View.GONE);
		} else if (personApply.getConstitute() == 1) {

			// Checking rbFamily unchecks rbPersonal, whose listener hides the section; it is shown
			// again here, without the hiding animation.
			rbFamily.setChecked(true);
			addparent.clearAnimation();
			addparent.setVisibility(View.VISIBLE);
			members = personApply.toOperateJoinUserInfoList();
			if (members == null) {
				members = new ArrayList<FamilyMember>();
			}
			if (mAdapter == null) {
				mAdapter = new FamilyMemberAdapter(getActivity(), members);
				listView.setAdapter(mAdapter);
			} else {
				mAdapter.setData(members);
			}
		}
	}

	@Override
	public boolean onNext(PersonApply personApply) {

		// Uses the same test as the other steps: only an exactly empty scope is rejected.
		info = etOperateScope.getText().toString();

		if ("".equals(info) && info.length() <= 0) {
			ToastUtils.showToast(getActivity(), "请填写经营范围");
			return false;
		} else {
			// Constitute 0 means personal and 1 means family, the same values initData reads back.
			// Members are stored only in the family case, and then always as a non-null list, even
			// when none were added.
			if (rbPersonal.isChecked()) {
				personApply.setConstitute(0);
			} else {
				personApply.setConstitute(1);

				if (members == null) {
					members = new ArrayList<FamilyMember>();
				}
				personApply.inOperateJoinUserInfoList(members);
			}
			personApply.setOperateScope(info);

			return true;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {

		// Either radio button hides the member section with the hide animation, whether it was
		// just checked or unchecked.
		if (button == rbPersonal) {
			addparent.startAnimation(hideAction());
			addparent.setVisibility(View.GONE);
		} else if (button == rbFamily) {
			addparent.startAnimation(hideAction());
			addparent.setVisibility(View.GONE);
		}

	}

	/**
	 * Appends text with " ; " as the separator: a scope of "A" plus "B" gives "A ; B". The
	 * duplicate test is a substring match, so a name already contained inside a longer entry is
	 * also refused, and the field is then set to its own current text. An empty field simply takes
	 * the new name.
	 */
	private void addScope(String text) {
		if (!TextUtils.isEmpty(text)) {
			String src = etOperateScope.getText().toString();
			if (!TextUtils.isEmpty(src)) {
				if (src.contains(text)) {
					Toast.makeText(getActivity(), "此条字段已添加，请勿重复添加！", Toast.LENGTH_SHORT).show();
					text = src;
				} else {
					text = src + " ; " + text;
				}
			}
			etOperateScope.setText(text);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// 当某个spinner有选择操作时，其下级的分类级别需要重新列选择。
		if (parent == doorSpinner) { // 门类级别有变化
			// Each level reloads only the level directly below it, looked up by the chosen item's
			// code at this level. setSelection(0) on the new adapter lets the spinner's selection
			// callback carry the cascade down to the lower levels.
			EntType eType = doorAdapter.getItem(position);
			String doorType = eType.getDoorType();
			List<EntType> bigEntTypes = EntTypeDBUtils.getInstance().getBigTypeList(doorType);
			bigAdapter = new TypeSpinnerAdapter(getActivity(), bigEntTypes);
			bigAdapter.setLevel(1);
			bigTypeSpinner.setAdapter(bigAdapter);

			bigTypeSpinner.setSelection(0);
		} else if (parent == bigTypeSpinner) { // 大类级别有变化
			EntType eType = bigAdapter.getItem(position);
			String bigType = eType.getBigType();
			List<EntType> midEntTypes = EntTypeDBUtils.getInstance().getMidTypeList(bigType);
			midAdapter = new TypeSpinnerAdapter(getActivity(), midEntTypes);
			midAdapter.setLevel(2);
			midTypeSpinner.setAdapter(midAdapter);

			midTypeSpinner.setSelection(0);
		} else if (parent == midTypeSpinner) { // 中类级别有变化
			EntType eType = midAdapter.getItem(position);
			String midType = eType.getMidType();
			List<EntType> smallEntTypes = EntTypeDBUtils.getInstance().getSmallTypeList(midType);
			smallAdapter = new TypeSpinnerAdapter(getActivity(), smallEntTypes);
			smallAdapter.setLevel(3);
			smallTypeSpinner.setAdapter(smallAdapter);

			smallTypeSpinner.setSelection(0);
		} else if (parent == smallTypeSpinner) { // 小类级别有变化
			// 不需要操作。
		}

	}

	/**
	 * Nothing happens when a spinner loses its selection; the lower levels keep their current
	 * adapters.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}

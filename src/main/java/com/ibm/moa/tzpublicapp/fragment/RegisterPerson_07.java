/*
 * Shows one page of the individual business opening application, with inputs for the number of
 * practitioners and the fund amount. initData fills the inputs from a PersonApply, and onNext
 * checks them, writes them back into that same object and asks the host activity to register.
 */
package com.ibm.moa.tzpublicapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.activity.RegistPersonActivity;
import com.ibm.moa.tzpublicapp.module.PersonApply;
import com.ibm.moa.tzpublicapp.utils.MathUtils;
import com.ibm.moa.tzpublicapp.utils.ToastUtils;

public class RegisterPerson_07 extends RegisterPersonBaseFragment {

    /**
     * Both inputs are bound in initView, which onCreateView calls; they are null before that, so
     * initData and onNext need the view created first.
     */
    private EditText regist_person_personno;
    private EditText regist_person_money;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.regist_person_7, container, false);
        initView(rootView);
        setTitle("申请个体工商户开业登记");
        return rootView;
    }

    public void initView(View rootView) {
        regist_person_personno = (EditText) rootView.findViewById(R.id.regist_person_personno);
        regist_person_money = (EditText) rootView.findViewById(R.id.regist_person_money);
    }

    @Override
    public void initData(PersonApply personApply) {
        // Appending "" turns the count into a String so it is shown as text.
        regist_person_personno.setText(personApply.getPractitioner() + "");
        regist_person_money.setText(personApply.getFund());
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // A hidden fragment that is shown again does not rerun onCreateView, so the title is
            // set again here.
            setTitle("申请个体工商户开业登记");
        }
    }

    @Override
    public boolean onNext(PersonApply personApply) {
        String personno = regist_person_personno.getText().toString();
        String money = regist_person_money.getText().toString();
        // Only fully empty text counts as missing, so spaces pass. The count is checked before the
        // amount, so at most one toast shows per call.
        if ("".equals(personno) && personno.length() <= 0) {
            ToastUtils.showToast(getActivity(), "请填写从业人数！");
        } else if ("".equals(money) && money.length() <= 0) {
            ToastUtils.showToast(getActivity(), "请填写资金数额！");
        } else {
            // Values reach personApply only after both checks pass, and the host must be a
            // RegistPersonActivity or the cast throws; on false nothing in personApply is changed.
            personApply.setPractitioner(MathUtils.parseInt(personno));
            personApply.setFund(money);
            ((RegistPersonActivity) getActivity()).register();
            return true;
        }
        return false;
    }

}

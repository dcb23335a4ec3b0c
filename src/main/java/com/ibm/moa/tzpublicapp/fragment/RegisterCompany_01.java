/*
 * Step that edits the company name. It fills the field from the apply record and, in onNext, saves
 * the trimmed name only if validation passes.
 */
package com.ibm.moa.tzpublicapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.module.CompanyApply;
import com.ibm.moa.tzpublicapp.utils.ValidUtils;

/**
 * 填写公司名称页面。
 */
public class RegisterCompany_01 extends RegisterCompanyBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.regist_company_1, container, false);
        initView(rootView);
        setTitle("填写公司名称");
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not rerun onCreateView, so the title is set again here.
        if(!hidden){
            setTitle("填写公司名称");
        }
    }

    private EditText ed_apply_name;

    private void initView(View rootView) {
        ed_apply_name = (EditText) rootView.findViewById(R.id.ed_apply_name_registerCompany);
    }

    /**
     * ed_apply_name is already bound here, because onCreateView runs before onViewCreated, which
     * calls this method.
     */
    @Override
    public void initData(CompanyApply companyApplay) {
        if (ed_apply_name != null && companyApplay != null) {
            ed_apply_name.setText(companyApplay.getEntName());
        }
    }

    @Override
    public boolean onNext(CompanyApply applay) {
        boolean ready = false;
        // A rejected name leaves applay's entName unchanged and returns false.
        String app_name = ed_apply_name.getText().toString().trim();
        if (ValidUtils.validEmpty(getActivity(), app_name, "申请名称不能为空！")) {
            ready = true;
            applay.setEntName(app_name);
        }
        return ready;
    }
}

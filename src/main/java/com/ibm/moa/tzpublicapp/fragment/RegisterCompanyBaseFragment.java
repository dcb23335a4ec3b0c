/*
 * Base for company registration steps. After the view exists, it hands initData the shared apply
 * cast to CompanyApply, or a new empty one that is not stored back. onNext reports whether the
 * step's input was accepted.
 */
package com.ibm.moa.tzpublicapp.fragment;

import android.os.Bundle;
import android.view.View;

import com.ibm.moa.tzpublicapp.activity.RegistCompanyActivity;
import com.ibm.moa.tzpublicapp.module.CompanyApply;
import com.ibm.moa.tzpublicapp.utils.LogUtil;

public  abstract class RegisterCompanyBaseFragment extends RegisterBaseFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CompanyApply companyApplay = (CompanyApply) getApply();
        if (companyApplay == null) {
            companyApplay = new CompanyApply();
        }
        initData(companyApplay);
        LogUtil.e();
    }


    /**
     * Requires the host activity to be RegistCompanyActivity.
     */
    public void setTitle(String title) {
        ((RegistCompanyActivity) getActivity()).setTitle(title);
    }


    public abstract void initData(CompanyApply companyApplay);

    public abstract boolean onNext(CompanyApply companyApplay);
}

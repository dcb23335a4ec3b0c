/*
 * Runs a multi-page wizard that fills in one CompanyApply and posts it to the company-application
 * URL. onCreate starts from an application passed in the intent, or from a fresh one seeded with a
 * saved registration name. It then hands the twelve page classes to FragmentPageUtils, which shows
 * one page at a time in contentLayout. The same companyApplay object goes to every page and to
 * each page's onNext, so all pages edit shared state. Role members stored through the accessors
 * are merged into a cloned copy by register(), which serializes that copy to JSON and posts it.
 */
package com.ibm.moa.tzpublicapp.activity;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ibm.moa.tzpublicapp.Constants;
import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.TZPublicAppApplication;
import com.ibm.moa.tzpublicapp.fragment.RegisterBaseFragment;
import com.ibm.moa.tzpublicapp.fragment.RegisterCompanyBaseFragment;
import com.ibm.moa.tzpublicapp.fragment.RegisterCompany_01;
import com.ibm.moa.tzpublicapp.fragment.RegisterCompany_02;
import com.ibm.moa.tzpublicapp.fragment.RegisterCompany_03;
import com.ibm.moa.tzpublicapp.fragment.RegisterCompany_04;
import com.ibm.moa.tzpublicapp.fragment.RegisterCompany_05;
import com.ibm.moa.tzpublicapp.fragment.RegisterCompany_06;
import com.ibm.moa.tzpublicapp.fragment.RegisterCompany_07;
import com.ibm.moa.tzpublicapp.fragment.RegisterCompany_08;
import com.ibm.moa.tzpublicapp.fragment.RegisterCompany_09;
import com.ibm.moa.tzpublicapp.fragment.RegisterCompany_10;
import com.ibm.moa.tzpublicapp.fragment.RegisterCompany_11;
import com.ibm.moa.tzpublicapp.fragment.RegisterCompany_12;
import com.ibm.moa.tzpublicapp.module.CompanyApply;
import com.ibm.moa.tzpublicapp.module.Member;
import com.ibm.moa.tzpublicapp.module.Response;
import com.ibm.moa.tzpublicapp.netwrok.HttpResponseHandler;
import com.ibm.moa.tzpublicapp.utils.FragmentPageUtils;
import com.ibm.moa.tzpublicapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class RegistCompanyActivity extends BaseActivity implements View.OnClickListener {

    public TextView register_title;
    private ImageView register_company_back;

    // 放弃按钮
    private Button give_up_btn;

    // 下一步、提交按钮
    private Button next_btn;

    /**
     * Shared application object that every page reads and writes; onCreate replaces it when the
     * intent carries an existing one.
     */
    private CompanyApply companyApplay = new CompanyApply();

    private FragmentPageUtils fpUtils;

    /** 当前showFragment下标 */
    private int currentIndex = 0;

    /**
     * Members for individual roles, held apart from companyApplay's own member list and merged
     * into the submitted copy only inside register().
     */
    private Member doMember;

    private Member jianshiMember;

    private Member ceoMember;

    private Member dongshiMember;

    private Member cfoMember;

    private Member lianluorenMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_registcompany);

        // Any exception while reading the intent extra or the preferences is swallowed, leaving
        // the default empty CompanyApply in use.
        try {
            CompanyApply apply = (CompanyApply) this.getIntent().getSerializableExtra("apply");
            if (apply != null) {
                companyApplay = apply;
            } else {
                SharedPreferences preferences = getSharedPreferences("djjg",
                        MODE_PRIVATE);
                // With no saved value the registration name is set to null.
                String mydjjg = preferences.getString("djjg", null);
                companyApplay.setRegistrationName(mydjjg);
            }
        } catch (Exception e) {
        }
        // initView binds the views and click listeners before any page is shown; setTitle relies
        // on register_title being bound here.
        initView();
        List<Class<? extends RegisterBaseFragment>> contentFragmentList = getFragments();
        fpUtils = new FragmentPageUtils(getFragmentManager(), contentFragmentList,
                R.id.contentLayout);

        currentIndex = 0;
        // Shows page 0 with the shared application object.
        fpUtils.setCurrentItem(currentIndex, companyApplay);

    }

    public void initView() {
        register_title = (TextView) findViewById(R.id.register_title);
        next_btn = (Button) findViewById(R.id.next_btn);
        give_up_btn = (Button) findViewById(R.id.give_up_btn);
        register_company_back = (ImageView) findViewById(R.id.register_company_back);
        initData();
    }

    /**
     * Writes to register_title, so it only works after initView has run.
     */
    public void setTitle(String title) {
        register_title.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        register_title.setText(resId);
    }

    /**
     * Page order is list order, not class-number order: index 6 is RegisterCompany_08 and index 9
     * is RegisterCompany_07, giving twelve pages with the last at index 11.
     */
    private List<Class<? extends RegisterBaseFragment>> getFragments() {
        List<Class<? extends RegisterBaseFragment>> contentFragmentList = new ArrayList<Class<? extends RegisterBaseFragment>>();
        contentFragmentList.add(RegisterCompany_01.class);
        contentFragmentList.add(RegisterCompany_02.class);
        contentFragmentList.add(RegisterCompany_03.class);
        contentFragmentList.add(RegisterCompany_04.class);
        contentFragmentList.add(RegisterCompany_05.class);
        contentFragmentList.add(RegisterCompany_06.class);

        contentFragmentList.add(RegisterCompany_08.class);
        contentFragmentList.add(RegisterCompany_09.class);
        contentFragmentList.add(RegisterCompany_10.class);
        contentFragmentList.add(RegisterCompany_07.class);
        contentFragmentList.add(RegisterCompany_11.class);
        contentFragmentList.add(RegisterCompany_12.class);
        return contentFragmentList;
    }

    // 初始化控件
    public void initData() {
        next_btn.setOnClickListener(this);
        give_up_btn.setOnClickListener(this);
        register_company_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_company_back:
                // On the first page the back arrow closes the activity; otherwise it steps one
                // page back with the same application object.
                if (currentIndex < 1) {
                    finish();
                } else {
                    // Stepping back always leaves the last page, so the label returns to the
                    // next-step text.
                    next_btn.setText("下一步");
                    currentIndex--;
                    fpUtils.setCurrentItem(currentIndex, companyApplay);
                }
                break;
            case R.id.next_btn:
                Fragment fragment = fpUtils.getCurrentItem();
                // The current page checks or stores its input in companyApplay through onNext, and
                // a false result keeps the user on the same page; the cast requires every page to
                // extend RegisterCompanyBaseFragment.
                boolean result = ((RegisterCompanyBaseFragment) fragment).onNext(companyApplay);
                if (result) {
                    // Advance only while not on the last page. Example with twelve pages: at index
                    // 10 a true result moves to 11; at index 11 it stays put, and onClick does not
                    // call register() itself.
                    if (currentIndex < fpUtils.getCount() - 1) {
                        currentIndex++;
                        fpUtils.setCurrentItem(currentIndex, companyApplay);
                    }
                    // Once the last page is reached the button label becomes the submit text.
                    if (currentIndex == fpUtils.getCount() - 1) {
                        next_btn.setText("提交");
                        break;
                    }
                }
                break;
            case R.id.give_up_btn:
                // The label is reset to a string resource, then the activity closes without
                // submitting.
                next_btn.setText(R.string.regist01_btn_OK_newname);
                finish();
                break;
        }
    }

    /**
     * Builds the submitted copy and posts it, returning silently when no user id is available.
     * Each role member is added to a copy of the member list only if non-null and not already
     * present by equals, so nobody is listed twice; for example members [A] with doMember A and
     * ceoMember B gives [A, B].
     */
    public void register() {
        CompanyApply apply = null;

        try {
            String userId = TZPublicAppApplication.getInstance().getUserInfo().getUserID();
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            // The creator id is written into the live companyApplay before cloning, so both the
            // original and the copy carry it.
            companyApplay.setCreateUserId(userId);
            List<Member> cmpMembers = new ArrayList<Member>();
            cmpMembers.addAll(companyApplay.getMember());
            // setMember is called only on the clone, so companyApplay's member field is not
            // reassigned and a later call starts again from the unmerged list.
            apply = (CompanyApply) companyApplay.clone();
            if (doMember != null && !cmpMembers.contains(doMember)) {
                cmpMembers.add(doMember);
            }
            if (jianshiMember != null && !cmpMembers.contains(jianshiMember)) {
                cmpMembers.add(jianshiMember);
            }
            if (dongshiMember != null && !cmpMembers.contains(dongshiMember)) {
                cmpMembers.add(dongshiMember);
            }
            if (ceoMember != null && !cmpMembers.contains(ceoMember)) {
                cmpMembers.add(ceoMember);
            }
            if (cfoMember != null && !cmpMembers.contains(cfoMember)) {
                cmpMembers.add(cfoMember);
            }
            if (lianluorenMember != null && !cmpMembers.contains(lianluorenMember)) {
                cmpMembers.add(lianluorenMember);
            }
            apply.setMember(cmpMembers);
        } catch (CloneNotSupportedException e1) {
            e1.printStackTrace();
        }
        // If clone throws, apply is still null and the live companyApplay is sent without the role
        // members merged in.
        if (apply == null) {
            apply = companyApplay;
        }
        Map<String, String> params = new HashMap<String, String>();
        String applyResult = JSON.toJSONString(apply);
        params.put("applyResult", applyResult);
        // relatedId is the application's id, or an empty string for one without an id.
        params.put("relatedId", apply.getId() == null ? "" : apply.getId());
        postFullUrl(Constants.COMPANYAPPLYURL, params, Response.class, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, Object obj) {
                Response resp = (Response) obj;
                // Result code "1" shows the server's message and keeps the wizard open; any other
                // code, null included, is treated as success and closes the activity.
                if ("1".equals(resp.getResCode())) {
                    ToastUtils.showToast(RegistCompanyActivity.this, resp.getResMsg());
                } else {
                    ToastUtils.showToast(RegistCompanyActivity.this, "申请提交成功");
                    RegistCompanyActivity.this.finish();
                }
            }

            @Override
            public void onFailure(int errorCode, Header[] headers, String msg, Throwable error) {
                ToastUtils.showToast(RegistCompanyActivity.this, "错误码：" + errorCode + "  " + msg);
            }
        }, true);
    }

    public Member getDoMember() {
        return doMember;
    }

    /**
     * Replaces any member stored earlier for this role; passing null leaves this role out of the
     * next register() merge.
     */
    public void setDoMember(Member member) {
        this.doMember = member;
    }

    public Member getJianshiMember() {
        return jianshiMember;
    }

    public void setJianshiMember(Member member) {
        this.jianshiMember = member;
    }

    public Member getCeoMember() {
        return ceoMember;
    }

    public void setCeoMember(Member member) {
        this.ceoMember = member;
    }

    public Member getDongshiMember() {
        return dongshiMember;
    }

    public void setDongshiMember(Member member) {
        this.dongshiMember = member;
    }

    public void setcfoMember(Member cfo) {
        this.cfoMember = cfo;
    }

    public Member getcfoMember() {
        return cfoMember;
    }

    public Member getlianluorenMember() {
        return lianluorenMember;
    }

    public void setlianluorenMember(Member member) {
        this.lianluorenMember = member;
    }

}

/*
 * Read-only detail screen for a company name application. It shows the CompanyApply from the
 * "apply" extra, or an empty one if none was passed. The apply's result code becomes a status
 * text, and it also decides whether the next button is shown. Shareholders are listed through
 * MemberAdapter in a TListView. The next button opens RegistCompanyActivity with the same apply.
 * It extends Activity directly, so none of BaseActivity's analytics or helpers apply.
 */
package com.ibm.moa.tzpublicapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.adapter.MemberAdapter;
import com.ibm.moa.tzpublicapp.module.CompanyApply;
import com.ibm.moa.tzpublicapp.module.Member;
import com.ibm.moa.tzpublicapp.widget.TListView;

import java.util.List;

/**
 * 企业信息页面
 */
public class CompanyInfoDetailActivity extends Activity implements View.OnClickListener {

    /**
     * A default empty object keeps initData working when no extra arrives.
     */
    private CompanyApply apply = new CompanyApply();
    private EditText tvAdvice;
    private Button regist_commit;
    private TListView info_detail_lv;
    private ImageView company_info_detail_back;
    private EditText company_info_detail_status,//申请状态
    company_info_detail_code,//企业信用代码
    company_info_detail_name,//企业名称
    company_info_detail_address1,//企业住所
    company_info_detail_address2,//企业经营场所
    company_info_detail_area;//企业经营范围

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);         //去除标题栏
        setContentView(R.layout.activity_companydetail);//布局资源

        CompanyApply apply = (CompanyApply) getIntent().getSerializableExtra("apply");//从其他页面传过来的值
        // The local variable hides the field, so this.apply is needed, and the field is replaced
        // only by a non-null extra.
        if (apply != null) this.apply = apply;
        // initView must run first because initData uses every view it finds.
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        company_info_detail_back = (ImageView) findViewById(R.id.company_info_detail_back);
        company_info_detail_status = (EditText) findViewById(R.id.company_info_detail_status);//申请状态
        company_info_detail_code = (EditText) findViewById(R.id.company_info_detail_code);//企业信用代码
        company_info_detail_name = (EditText) findViewById(R.id.company_info_detail_name);//企业名称
        company_info_detail_address1 = (EditText) findViewById(R.id.company_info_detail_address1);//企业住所
        company_info_detail_address2 = (EditText) findViewById(R.id.company_info_detail_address2);//企业经营场所
        company_info_detail_area = (EditText) findViewById(R.id.company_info_detail_area);//企业经营范围
        tvAdvice = (EditText) findViewById(R.id.tvAdvice);//名称审批意见
        info_detail_lv = (TListView) findViewById(R.id.info_detail_lv);//股东listview
        regist_commit = (Button) findViewById(R.id.regist_commit);//下一步填写按钮

        // The fields are disabled so the user can read the details but cannot edit them.
        company_info_detail_status.setEnabled(false);
        company_info_detail_code.setEnabled(false);
        company_info_detail_name.setEnabled(false);
        company_info_detail_address1.setEnabled(false);
        company_info_detail_address2.setEnabled(false);
        company_info_detail_area.setEnabled(false);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        List<Member> members = apply.getMember();//获取股东信息
        info_detail_lv.setAdapter(new MemberAdapter(getApplicationContext(), members));//调用MemberAdapter 内容适配的方法适配上面的text

        company_info_detail_back.setOnClickListener(new View.OnClickListener() {//后退按钮监听 结束本activity

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        regist_commit.setOnClickListener(this);
        String result = apply.getResult();
        // The default also covers null or unknown codes. For example, "5" shows 申请中 and leaves the
        // next button visible.
        String display = "申请中";//值一开中的结果是申请中的状态的
        if ("0".equals(result)) {
            display = "申请中";
            // The button is hidden only for "0" and "1". For example, "3" shows 企业名称不合格 and keeps
            // the button, so the user can go on to RegistCompanyActivity.
            regist_commit.setVisibility(View.GONE);
        } else if ("1".equals(result)) {
            display = "同意";
            regist_commit.setVisibility(View.GONE);
        } else if ("2".equals(result)) {
            display = "不同意";
        } else if ("3".equals(result)) {
            display = "企业名称不合格";
        } else if ("4".equals(result)) {
            // Codes "2" and "4" show the same text.
            display = "不同意";
        }
        company_info_detail_status.setText(display);
        company_info_detail_code.setText(apply.getEntPostcode());//设置文字为企业邮编

        company_info_detail_name.setText(apply.getEntName());
        company_info_detail_address1.setText(apply.getEntAddress());
        company_info_detail_address2.setText(apply.getOperateAddress());
        company_info_detail_area.setText(apply.getOperateScope());

        tvAdvice.setText(apply.getAdvice());
        // The advice text is set before the field is disabled, so it stays visible but cannot be
        // edited.
        tvAdvice.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_commit://下一步填写监听事件 传递apply 去到企业登记页面RegistCompanyActivity()
                Intent intent = new Intent(this, RegistCompanyActivity.class);

                // The apply passed on is the extra or the empty default, and it uses the same
                // slide animation as BaseActivity.jumpToOther.
                intent.putExtra("apply", apply);
                startActivity(intent);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
                break;

            default:
                break;
        }

    }
}

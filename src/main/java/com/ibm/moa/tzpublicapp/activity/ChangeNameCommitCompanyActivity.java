/*
 * Lets the user edit and submit a company's name application. The CompanyApply arrives in the
 * "apply" extra, and its name is shown for editing. The non-empty new name and the user id are
 * written into the original object. A clone with its own member list is then serialized and posted
 * to COMPANYAPPLYURL. Unless resCode is "1", that submitted copy is marked "0" and opened in
 * CompanyInfoDetailActivity, where "0" shows as 申请中 and hides the next button.
 */
package com.ibm.moa.tzpublicapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ibm.moa.tzpublicapp.Constants;
import com.ibm.moa.tzpublicapp.R;
import com.ibm.moa.tzpublicapp.TZPublicAppApplication;
import com.ibm.moa.tzpublicapp.module.CompanyApply;
import com.ibm.moa.tzpublicapp.module.Member;
import com.ibm.moa.tzpublicapp.module.Response;
import com.ibm.moa.tzpublicapp.netwrok.HttpResponseHandler;
import com.ibm.moa.tzpublicapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

// 提交企业名称更名申请

public class ChangeNameCommitCompanyActivity extends BaseActivity {

    private EditText ed_apply_name;//输入企业名称
    private Button next_btn, give_up_btn;//提交和 放弃更名 按钮
    private CompanyApply companyApplay;//企业更名实体类
    private ImageView register_company_back;// 返回按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);         //去除标题栏
        setContentView(R.layout.activity_changenamecommitcompany);//设置布局
        // The "apply" extra is required, because its entName is read on the next lines.
        companyApplay = (CompanyApply) getIntent().getSerializableExtra("apply");//获取apply

        ed_apply_name = (EditText) findViewById(R.id.regist_company_name);//获取控件变量
        ed_apply_name.setText(companyApplay.getEntName());//设置输入企业名称为原有名称

        next_btn = (Button) findViewById(R.id.person_next_btn);
        give_up_btn = (Button) findViewById(R.id.person_give_up_btn);
        register_company_back = (ImageView) findViewById(R.id.register_company_back);


        next_btn.setOnClickListener(new View.OnClickListener() {//提交按钮
            @Override
            public void onClick(View v) {
                String name = ed_apply_name.getText().toString();
                // Only an exactly empty name is refused. Whitespace-only input is sent.
                if (name.equals("")){
                    Toast.makeText(ChangeNameCommitCompanyActivity.this,"企业名称不能为空！",Toast.LENGTH_SHORT).show();
                }else {
                    // The new name is written into the original before register clones it, so the
                    // copy carries it too.
                    companyApplay.setEntName(name);//设置要更名的新名称

                    register();//调用提交方法
                }
            }
        });
        give_up_btn.setOnClickListener(new View.OnClickListener() {//放弃按钮的事件监听
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        register_company_back.setOnClickListener(new View.OnClickListener() {//返回按钮的事件监听
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    //调用Constants 里面的 COMPANYAPPLYURL（企业申请提交的url）调用已经封装好的 postFullUrl方法
    public void register() {

        // The copy stays null if clone throws, and the original is then sent instead.
        CompanyApply applyTemp = null;

        try {
            String userId = TZPublicAppApplication.getInstance().getUserInfo().getUserID();
            // With no logged-in user id the method returns without sending anything and without
            // any message.
            if (TextUtils.isEmpty(userId)) return;

            companyApplay.setCreateUserId(userId);

            // 复制一份提交，股东列表单独拷贝
            List<Member> cmpMembers = new ArrayList<Member>();
            cmpMembers.addAll(companyApplay.getMember());
            applyTemp = (CompanyApply) companyApplay.clone();
            applyTemp.setMember(cmpMembers);

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if(applyTemp == null) applyTemp = companyApplay;

        Map<String, String> params = new HashMap<>();

        params.put("applyResult", JSON.toJSONString(applyTemp));
        params.put("relatedId", applyTemp.getId() == null ? "" : applyTemp.getId());

        // Held in a final local so the handler can use it. On success only this submitted object
        // is marked "0" and passed on.
        final CompanyApply finalApply = applyTemp;
        postFullUrl(Constants.COMPANYAPPLYURL, params, Response.class, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, Object obj) {

                Response resp = (Response) obj;
                // As in the person form, only "1" is treated as a refusal. A null or any other
                // code takes the success path.
                if ("1".equals(resp.getResCode())) {
                    ToastUtils.showToast(ChangeNameCommitCompanyActivity.this, resp.getResMsg());

                } else {//去到企业详情页面
                    ToastUtils.showToast(ChangeNameCommitCompanyActivity.this, "申请提交成功");
                    finalApply.setResult("0");
                    Intent intent = new Intent(ChangeNameCommitCompanyActivity.this,CompanyInfoDetailActivity.class);
                    intent.putExtra("apply", finalApply);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String message, Throwable e) {// 出现错误的时候显示错误信息
                ToastUtils.showToast(ChangeNameCommitCompanyActivity.this, "错误码：" + statusCode + "  " + message);
            }
        }, true);
    }
}

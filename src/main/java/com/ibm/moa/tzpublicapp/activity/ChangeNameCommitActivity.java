/*
 * Lets the user edit and submit a person's name application. The PersonApply arrives in the
 * "apply" extra, and its current name is shown for editing. A non-empty name plus two standby
 * names are written back into that same object. The object is stamped with the logged-in user id,
 * serialized to JSON and posted to PERSONAPPLYURL. Unless the reply's resCode is "1", the apply is
 * marked "0" and opened in PersonInfoDetailActivity, and this screen closes.
 */
package com.ibm.moa.tzpublicapp.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.ibm.moa.tzpublicapp.module.PersonApply;
import com.ibm.moa.tzpublicapp.module.Response;
import com.ibm.moa.tzpublicapp.netwrok.HttpResponseHandler;
import com.ibm.moa.tzpublicapp.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

//提交企业名称更名申请

public class ChangeNameCommitActivity extends BaseActivity {

    private EditText regist_person_name, regist_person_name1, regist_person_name2;//输入要更名的企业和第一志愿第二志愿
    private Button person_next_btn, person_give_up_btn;// 提交按钮 放弃按钮
    private PersonApply apply;//企业名称更名申请

    private ImageView person_register_back;// 返回按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);         //去除标题栏
        setContentView(R.layout.activity_changenamecommit);//设置布局

        // The caller must supply the "apply" extra, because the next lines read from it right
        // away.
        apply = (PersonApply) getIntent().getSerializableExtra("apply");//获取apply

        regist_person_name = (EditText) findViewById(R.id.regist_person_name);//获取控件
        regist_person_name.setText(apply.getIndName());//设置控件的text

        regist_person_name1 = (EditText) findViewById(R.id.regist_person_name1);
        regist_person_name2 = (EditText) findViewById(R.id.regist_person_name2);

        person_next_btn = (Button) findViewById(R.id.person_next_btn);
        person_give_up_btn = (Button) findViewById(R.id.person_give_up_btn);//获取控件
        person_register_back = (ImageView) findViewById(R.id.person_register_back);//获取控件


        person_next_btn.setOnClickListener(new View.OnClickListener() {//提交按钮监听
            @Override
            public void onClick(View v) {
                String name = regist_person_name.getText().toString();//获取需要更名的企业名称
                String name1 = regist_person_name1.getText().toString();//获取第一次愿企业名称
                String name2 = regist_person_name2.getText().toString();//获取第二志愿企业名称

//                向apply 设置数据
                if (name.equals("")){
                    Toast.makeText(ChangeNameCommitActivity.this,"企业名称不能为空！",Toast.LENGTH_SHORT).show();
                }else {
                    // The edited names go into the original apply before sending. They stay there
                    // even if the request fails, so a second tap resends them.
                    apply.setIndName(name);
                    apply.setStandbyName1(name1);
                    apply.setStandbyName2(name2);
//                调用提交的方法
                    register();
                }

            }
        });
        person_give_up_btn.setOnClickListener(new View.OnClickListener() {//返回同上
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        person_register_back.setOnClickListener(new View.OnClickListener() {//返回同上
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    //调用Constants 里面的 PERSONAPPLYURL（个人申请提交的url）调用已经封装好的 postFullUrl方法
    public void register() {
        Map<String, String> params = new HashMap<>();

        // The user id is set on the same object that is serialized next, so it is included in the
        // JSON.
        apply.setCreateUserId(TZPublicAppApplication.getInstance().getUserInfo().getUserID());//获取id 设置id进去

        // The whole apply becomes a single form field, applyResult, in fastjson format.
        String applyResult = JSON.toJSONString(apply);
        params.put("applyResult", applyResult);

        // A new application with no id sends an empty relatedId instead of omitting the key.
        params.put("relatedId", apply.getId() == null ? "" : apply.getId());

        postFullUrl(Constants.PERSONAPPLYURL, params, Response.class, new HttpResponseHandler() {//调用接口
            @Override
            public void onSuccess(int statusCode, Header[] headers, Object obj) {
                Response resp = (Response) obj;
                // Only resCode "1" counts as a refusal and shows the server message. Any other
                // value counts as success, including a null code, since "1".equals(null) is false.
                if ("1".equals(resp.getResCode())) {
                    ToastUtils.showToast(ChangeNameCommitActivity.this, resp.getResMsg());

                } else {//去到详情页面
                    ToastUtils.showToast(ChangeNameCommitActivity.this, "申请提交成功");
                    // The "0" result is set locally and is not taken from the reply.
                    apply.setResult("0");//结果进入审批中状态
                    Intent intent = new Intent(ChangeNameCommitActivity.this,PersonInfoDetailActivity.class);
                    intent.putExtra("apply", apply);//传递apply数据
                    startActivity(intent);
                    // Finishing keeps the back button from returning to the submitted form.
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String message, Throwable e) {// 出现错误的时候显示错误信息
                // Transport or server errors show the status code and message, and the form stays
                // open for another try.
                ToastUtils.showToast(ChangeNameCommitActivity.this, "错误码：" + statusCode + "  " + message);
            }
        }, true);
    }
}

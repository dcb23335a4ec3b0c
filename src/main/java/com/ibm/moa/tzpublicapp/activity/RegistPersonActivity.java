/*
 * Runs a seven-page wizard that fills one PersonApply and posts it to the person-application URL.
 * onCreate takes an application from the intent extra or seeds a new one with a saved registration
 * name. FragmentPageUtils then shows the pages in contentLayout one at a time, each given the same
 * personApply. The next button asks the current page's onNext to accept its input before moving
 * on, and register() serializes personApply to JSON and posts it.
 */
package com.ibm.moa.tzpublicapp.activity;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.ibm.moa.tzpublicapp.fragment.RegisterPersonBaseFragment;
import com.ibm.moa.tzpublicapp.fragment.RegisterPerson_01;
import com.ibm.moa.tzpublicapp.fragment.RegisterPerson_02;
import com.ibm.moa.tzpublicapp.fragment.RegisterPerson_03;
import com.ibm.moa.tzpublicapp.fragment.RegisterPerson_04;
import com.ibm.moa.tzpublicapp.fragment.RegisterPerson_05;
import com.ibm.moa.tzpublicapp.fragment.RegisterPerson_06;
import com.ibm.moa.tzpublicapp.fragment.RegisterPerson_07;
import com.ibm.moa.tzpublicapp.module.PersonApply;
import com.ibm.moa.tzpublicapp.module.Response;
import com.ibm.moa.tzpublicapp.netwrok.HttpResponseHandler;
import com.ibm.moa.tzpublicapp.utils.FragmentPageUtils;
import com.ibm.moa.tzpublicapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class RegistPersonActivity extends BaseActivity implements View.OnClickListener {

    private TextView register_title;

    // 返回键
    private ImageView person_register_back;

    // 下一步、提交按钮
    private Button person_next_btn;
    // 放弃按钮
    private Button person_give_up_btn;

    /**
     * Shared object edited by every page; the intent's copy replaces it when present.
     */
    private PersonApply personApply = new PersonApply();

    private FragmentPageUtils fpUtils;

    /** 当前showFragment下标 */
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_registperson);
        // This read has no try block, so an extra of another type makes the cast throw out of
        // onCreate.
        PersonApply apply = (PersonApply) this.getIntent().getSerializableExtra("apply");
        if (apply != null) {
            personApply = apply;
        } else {
            SharedPreferences preferences = getSharedPreferences("djjg",
                    MODE_PRIVATE);
            // A missing preference gives a null registration name.
            String mydjjg = preferences.getString("djjg", null);
            personApply.setRegistrationName(mydjjg);
        }
        // Views and listeners are bound before the first page is displayed.
        initView();

        List<Class<? extends RegisterBaseFragment>> contentFragmentList = getFragments();
        fpUtils = new FragmentPageUtils(getFragmentManager(), contentFragmentList,
                R.id.contentLayout);

        currentIndex = 0;

        fpUtils.setCurrentItem(currentIndex, personApply);
    }

    // 初始化控件变量
    public void initView() {
        register_title = (TextView) findViewById(R.id.register_title);
        person_next_btn = (Button) findViewById(R.id.person_next_btn);
        person_give_up_btn = (Button) findViewById(R.id.person_give_up_btn);
        person_register_back = (ImageView) findViewById(R.id.person_register_back);
        initData();
    }

    public void setTitle(String title) {
        register_title.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        register_title.setText(resId);
    }

    /**
     * Pages appear in numeric order; with seven entries the last index is 6.
     */
    private List<Class<? extends RegisterBaseFragment>> getFragments() {
        List<Class<? extends RegisterBaseFragment>> contentFragmentList = new ArrayList<Class<? extends RegisterBaseFragment>>();
        contentFragmentList.add(RegisterPerson_01.class);
        contentFragmentList.add(RegisterPerson_02.class);
        contentFragmentList.add(RegisterPerson_03.class);
        contentFragmentList.add(RegisterPerson_04.class);
        contentFragmentList.add(RegisterPerson_05.class);
        contentFragmentList.add(RegisterPerson_06.class);
        contentFragmentList.add(RegisterPerson_07.class);
        return contentFragmentList;
    }

    // 初始化控件
    public void initData() {
        person_next_btn.setOnClickListener(this);
        person_give_up_btn.setOnClickListener(this);
        person_register_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_register_back:
                // Back on page 0 closes the activity; elsewhere it shows the previous page and
                // resets the label to the next-step text.
                if (currentIndex < 1) {
                    finish();
                } else {
                    person_next_btn.setText("下一步");
                    currentIndex--;
                    fpUtils.setCurrentItem(currentIndex, personApply);
                }
                break;
            case R.id.person_next_btn:
                Fragment fragment = fpUtils.getCurrentItem();
                // A false result from the page's onNext keeps the current page; the cast requires
                // every page to extend RegisterPersonBaseFragment.
                boolean result = ((RegisterPersonBaseFragment) fragment).onNext(personApply);
                if (result) {
                    if (currentIndex < fpUtils.getCount() - 1) {
                        currentIndex++;
                        fpUtils.setCurrentItem(currentIndex, personApply);
                    }
                    // Reaching index 6 switches the label to the submit text; further true results
                    // there neither advance nor call register() from onClick.
                    if (currentIndex == fpUtils.getCount() - 1) {
                        person_next_btn.setText("提交");
                        break;
                    }
                }
                break;
            case R.id.person_give_up_btn:
                // Leaves without submitting; the button label is not reset here.
                finish();
                break;
        }
    }

    /**
     * Returns the live shared object, so changes made by callers affect what register() sends.
     */
    public PersonApply getPersonApply() {
        return personApply;
    }

    /**
     * Posts the whole personApply as JSON; no user-id check, clone or member merge happens here,
     * so the creator id is whatever getUserID returns, null included.
     */
    public void register() {
        Map<String, String> params = new HashMap<String, String>();
        personApply
                .setCreateUserId(TZPublicAppApplication.getInstance().getUserInfo().getUserID());
        String applyResult = JSON.toJSONString(personApply);
        params.put("applyResult", applyResult);
        // An application without an id sends an empty relatedId.
        params.put("relatedId", personApply.getId() == null ? "" : personApply.getId());
        postFullUrl(Constants.PERSONAPPLYURL, params, Response.class, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, Object obj) {
                Response resp = (Response) obj;
                // Code "1" shows the server message and keeps the form open; any other code, null
                // included, counts as success and closes the activity.
                if ("1".equals(resp.getResCode())) {
                    ToastUtils.showToast(RegistPersonActivity.this, resp.getResMsg());
                } else {
                    ToastUtils.showToast(RegistPersonActivity.this, "申请提交成功");
                    RegistPersonActivity.this.finish();
                }
            }

            @Override
            public void onFailure(int errorCode, Header[] headers, String msg, Throwable error) {
                ToastUtils.showToast(RegistPersonActivity.this, "错误码：" + errorCode + "  " + msg);
            }
        }, true);
    }
}

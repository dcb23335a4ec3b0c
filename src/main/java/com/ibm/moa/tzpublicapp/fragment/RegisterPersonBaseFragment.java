/*
 * Base for the personal-application steps. Once the view exists, it passes the activity's stored
 * apply, or a fresh PersonApply when there is none, to the subclass's initData. setTitle casts the
 * activity to RegistPersonActivity, so these fragments must be hosted there.
 */
package com.ibm.moa.tzpublicapp.fragment;

import android.os.Bundle;
import android.view.View;

import com.ibm.moa.tzpublicapp.activity.RegistPersonActivity;
import com.ibm.moa.tzpublicapp.module.PersonApply;
import com.ibm.moa.tzpublicapp.utils.LogUtil;
import com.lidroid.xutils.http.callback.RequestCallBack;

public abstract class RegisterPersonBaseFragment extends RegisterBaseFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		PersonApply apply = (PersonApply) this.getApply();
		if (apply == null)
			apply = new PersonApply();
		initData(apply);
		LogUtil.e();
	}

	public void setTitle(String title) {
		((RegistPersonActivity) getActivity()).setTitle(title);
	}

	/**
	 * Sends the params as an asynchronous POST with a timeout argument of 50000, and the result
	 * reaches callback. Being static, it needs no fragment instance.
	 */
	public static <T> void postOCR(com.lidroid.xutils.http.RequestParams params, String url,
			RequestCallBack<T> callback) {
		com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils(50000);
		http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, params, callback);
	}

	public abstract void initData(final PersonApply apply);

	public abstract boolean onNext(PersonApply apply);
}

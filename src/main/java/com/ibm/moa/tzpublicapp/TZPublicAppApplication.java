package com.ibm.moa.tzpublicapp;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.ibm.moa.tzpublicapp.module.UserInfo;
import com.ibm.moa.tzpublicapp.utils.ImageLoaderUtils;

import java.util.ArrayList;

/**
 * 自定义application
 * 
 */

public class TZPublicAppApplication extends Application {
	public static String uploadUrl = "http://203.0.113.10/TZProject/pubappClient/index.do";
	public static String updateUrl = "http://203.0.113.10/TZProject/portal/index.do";
	public static String newsUrl = "http://203.0.113.10/TZProject/common/index.do";
	public static String noticeUrl = "http://203.0.113.10/TZProject/common/index.do";
	public static String fileSaveDir = Environment.getExternalStorageDirectory().toString() + "/TZPublic/news";
	public static ArrayList<String> checkedPosition = new ArrayList<String>();
	
	public static String userid = "";
	public static String iphone = "";
	public static String urls = "http://203.0.113.10/TZProject/pubappClient/index.do";
	public static Drawable[] myBitmaps = new Drawable[4];
	public static String[] scrollImgTitles = new String[4];
	public static int isfirst = 0;
	private static TZPublicAppApplication instance;
	private UserInfo userInfo;//登录信息
	public static TZPublicAppApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoaderUtils.initImageLoader(instance);
	}
	
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}

}

/*
 * Holds process-wide state in static fields: service endpoints from Constants, the login identity
 * (userid and iphone, empty meaning signed out), and four picture-and-title slots for the home
 * carousel. onCreate records the single instance for getInstance and initializes the image loader
 * with it.
 */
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
	public static String uploadUrl = Constants.PUBAPP_URL;
	public static String updateUrl = Constants.PORTAL_URL;
	public static String newsUrl = Constants.COMMON_URL;
	public static String noticeUrl = Constants.COMMON_URL;
	/**
	 * Computed once when the class loads, under the external storage root.
	 */
	public static String fileSaveDir = Environment.getExternalStorageDirectory().toString() + "/TZPublic/news";
	public static ArrayList<String> checkedPosition = new ArrayList<String>();
	
	public static String userid = "";
	public static String iphone = "";
	public static String urls = Constants.PUBAPP_URL;
	/**
	 * Four slots; MainActivity builds one carousel page per slot and uses the title at the same
	 * index.
	 */
	public static Drawable[] myBitmaps = new Drawable[4];
	public static String[] scrollImgTitles = new String[4];
	public static int isfirst = 0;
	/**
	 * Null until onCreate runs, so getInstance returns null before the application is created.
	 */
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

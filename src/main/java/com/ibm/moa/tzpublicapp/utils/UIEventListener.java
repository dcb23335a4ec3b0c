/*
 * Holds integer event codes, offset from UI_EVENT_BASE, in success and failure pairs for database
 * download, data loading, refresh and load-more. No listener behaviour is defined here.
 */
package com.ibm.moa.tzpublicapp.utils;

public class UIEventListener {
	//下载数据库文件
	public static final int UI_EVENT_BASE = 0x100;
	/**
	 * UI_EVENT_BASE is 0x100, so these codes run from 0x101 to 0x108.
	 */
	public static final int EVENT_DOWNLOAD_DB_ASYNCTASK_SUCCESS = UI_EVENT_BASE + 1;
	public static final int EVENT_DOWNLOAD_DB_ASYNCTASK_FAILURE = UI_EVENT_BASE + 2;
	
	//获得数据
	public static final int EVENT_GET_DATA_SUCCESS = UI_EVENT_BASE + 3;
	public static final int EVENT_GET_DATA_FAILURE = UI_EVENT_BASE + 4;
	
	//刷新数据
	public static final int EVENT_GET_DATA_FEFRESH_SUCCESS = UI_EVENT_BASE + 5;
	public static final int EVENT_GET_DATA_FEFRESH_FAILURE= UI_EVENT_BASE + 6;
	
	//获得更多数据
	public static final int EVENT_GET_DATA_MORE_SUCCESS = UI_EVENT_BASE + 7;
	public static final int EVENT_GET_DATA_MORE_FAILURE = UI_EVENT_BASE + 8;
}

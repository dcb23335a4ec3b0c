/*
 * Collects every network address the app uses, as static strings built from JVM system properties.
 * The server, OCR and portal settings are read once, when the class is first loaded, and every
 * endpoint string is built from them at that moment. Setting a property later therefore changes
 * none of them; only getOcrApiKey reads its property again on each call.
 */
package com.ibm.moa.tzpublicapp;

/**
 * 服务器地址
 * 
 * The server is one setting: the system property "tzpublicapp.server" (default: the address the
 * app names); every address of the app derives from it. The OCR service is a second one,
 * "tzpublicapp.ocr", and its key "tzpublicapp.ocr.apikey" (empty unless set). The portal web site,
 * whose page the annual report shows, is a third one, "tzpublicapp.portal".
 */
public class Constants {
	public static final String SERVER = System.getProperty("tzpublicapp.server", "http://203.0.113.10");
	/** 注册服务: on port 8080 of the same host unless the setting names a port */
	public static final String REGISTER_SERVER = (SERVER.matches("https?://[^/:]+") ? SERVER + ":8080" : SERVER) + "/moaregister";
	public static final String PUBAPP_URL = SERVER + "/TZProject/pubappClient/index.do";
	public static final String PORTAL_URL = SERVER + "/TZProject/portal/index.do";
	public static final String COMMON_URL = SERVER + "/TZProject/common/index.do";
	public static final String OCR_URL = System.getProperty("tzpublicapp.ocr", "https://apis.baidu.com/idl_baidu/baiduocrpay/idlocrpaid");
	/** 主页网址 */
	public static final String PORTAL_HOME = System.getProperty("tzpublicapp.portal", "http://www.portal.example") + "/index.php?ismobile=1";

	/**
	 * Each register-service endpoint is the register base plus one path, fixed when the class
	 * loads.
	 */
	public static String APP_BASE_SERVER = REGISTER_SERVER + "/";
	public static String LOGINURL = REGISTER_SERVER + "/user/login.do";
	public static String REGISTURL = REGISTER_SERVER + "/user/regist.do";
	public static String SENDMSMURL = REGISTER_SERVER + "/user/sendSms.do";
	public static String MODIFYPWDURL = REGISTER_SERVER + "/user/modifyPwd.do";
	public static String APPVERSIONURL = REGISTER_SERVER + "/app/version.do";
	public static String FINDNEWSURL = REGISTER_SERVER + "/notify/find.do";
	public static String PERSONAPPLYURL = REGISTER_SERVER + "/person/apply.do";
	public static String COMPANYAPPLYURL = REGISTER_SERVER + "/company/apply.do";
	public static String PERSONSELECTURL = REGISTER_SERVER + "/person/select.do";
	public static String COMPANYSELECTURL = REGISTER_SERVER + "/company/select.do";
	public static String UPLOAD_URL = REGISTER_SERVER + "/upload/image.do";

	public static String getOcrApiKey() {
		return System.getProperty("tzpublicapp.ocr.apikey", "");
	}
}

/*
 * Static helpers for MD5 hex hashing, file MIME lookup, connectivity checks, saving and loading
 * serialized objects in app-private files, package and version lookup, opening a local file in
 * another app, progress dialogs and dp-to-pixel conversion. Some build on others: md5 uses
 * byte2Hex, isPicture and getAllIntent use getMimeType, and getAppId uses getPackageName. Several
 * catch their own exceptions and report failure as null, false or a toast.
 */
package com.ibm.moa.tzpublicapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;

public class Utils2 {
	
	public static boolean isKitKatOrMore(){
		// True from API level 19 (KitKat) upward.
		return Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT;
	}

	/**
	 * 获得AppId
	 * 
	 * @param context
	 * @return
	 */
	public String getAppId(Context context) {
		String appId = "";
		try {
			// 获取meta-data里面的appId
			// PackageManager.GET_META_DATA：从清单文件中检索meta-data，如果没有则为 null
			ApplicationInfo application = context.getPackageManager().getApplicationInfo(getPackageName(context),
							PackageManager.GET_META_DATA);
			// Reads the appId entry from the manifest meta-data; if the package is not found the
			// empty string is returned.
			appId = application.metaData.getString("appId");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return appId;
	}

	/**
	 * md5编码
	 * 
	 * @param str
	 *            字符串
	 * @return 编码后的字符串，失败或str为null时返回null
	 */
	public static String md5(String str) {
		String sign = null;
		if (str != null) {
			byte[] hash = null;
			try {
				byte[] src = str.getBytes("utf-8");
				// Any failure while encoding or digesting leaves hash null, so the method returns
				// null rather than throwing.
				MessageDigest m = MessageDigest.getInstance("md5");
				hash = m.digest(src);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (hash != null) {
				sign = byte2Hex(hash);
			}
		}
		return sign;
	}

	/**
	 * 二进制转十六进制
	 * 
	 * @param b
	 *            二进制数组
	 * @return 转化后的十六进制串
	 */
	public static String byte2Hex(byte[] b) {
		if (b == null) {
			return null;
		} else {
			String tmp = null;
			StringBuffer sb = new StringBuffer();
			for (int n = 0; n < b.length; n++) {
				// Masking with 0xFF maps the signed byte to 0-255, e.g. byte -1 becomes 255 and
				// prints ff; values below 16 such as 10 (a) get a leading zero, so each byte gives
				// two characters and an MD5 digest gives 32.
				tmp = Integer.toHexString(b[n] & 0XFF);
				if (tmp.length() == 1) {
					sb.append("0");
				}
				sb.append(tmp);
			}
			return sb.toString();
		}
	}

	/**
	 * 获取文件的mime类型
	 * 
	 * @param path
	 * @return
	 */
	public static String getMimeType(String path) {
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		// Only the text after the last dot is looked up, e.g. a.tar.gz is treated as gz; no dot,
		// or an extension MimeTypeMap does not know, gives null.
		int index = path.lastIndexOf(".");
		if (index < 0)
			return null;
		return mime.getMimeTypeFromExtension(path.substring(index + 1));
	}

	/**
	 * 判断文件是否为图片
	 * 
	 * @param path
	 *            文件路径
	 * @return
	 */
	public static boolean isPicture(String path) {
		String dataType = getMimeType(path);
		// Null or empty MIME types count as not a picture; any type starting with image, such as
		// image/png, counts.
		return !TextUtils.isEmpty(dataType) && dataType.startsWith("image");
	}

	/**
	 * 判断手机联网状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		ConnectivityManager mag = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mag != null) {
			// Returns true as soon as any network reports CONNECTED, not only the active one.
			NetworkInfo[] alls = mag.getAllNetworkInfo();
			if (alls != null) {
				for (int i = 0; i < alls.length; i++) {
					State state = alls[i].getState();
					if (state == State.CONNECTED) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 判断是否是wifi连接
	 * 
	 * @return
	 */
	public static boolean isWifiConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		// Looks only at the active network, so Wi-Fi that is connected but not active gives false.
		if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}

		return false;
	}

	/**
	 * 获取二进制对象对象
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static Object readObject(Context context, String name) {
		Object result = null;
		ObjectInputStream is = null;
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(name);
			is = new ObjectInputStream(fis);
			// Any failure, including a missing file or an unknown class, is logged and yields
			// null, so callers cannot tell a missing file from a stored null.
			result = is.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					// Closing the object stream also closes the file stream beneath it.
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (fis != null) {// 文件为空或文件头损坏时 is 未建成，文件流单独关闭
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 保存对象到二进制
	 * 
	 * @param context
	 * @param object
	 * @param name
	 * @return
	 */
	public static boolean writeObject(Context context, Object object, String name) {
		ObjectOutputStream os = null;
		boolean result = false;
		try {
			// MODE_PRIVATE replaces any existing file of that name.
			os = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
			os.writeObject(object);
			// Set only after the object is fully written; an error while closing afterwards still
			// leaves true.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 获得具体包的版本号名称
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static String getVersionName(Context context, String packageName) {
		String version = null;
		try {
			// An unknown package is swallowed and yields null.
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_CONFIGURATIONS);
			version = info.versionName;
		} catch (NameNotFoundException e) {
		}
		return version;
	}

	/**
	 * 获得当前应用的版本号名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		String version = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			version = info.versionName;
		} catch (NameNotFoundException e) {
		}
		return version;
	}

	/**
	 * 获得当前应用的包名
	 * 
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context) {
		String packageName = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			packageName = info.packageName;
		} catch (NameNotFoundException e) {
		}
		return packageName;
	}

	public static void openFile(Context context, String localFilePath) {
		// Null or empty paths do nothing; any failure to start a viewer, such as no app handling
		// the type, shows a short toast instead.
		if (localFilePath == null || "".equals(localFilePath))
			return;
		try {
			context.startActivity(getAllIntent(localFilePath));
		} catch (Exception e) {
			Toast.makeText(context, "无法打开此文件！", Toast.LENGTH_SHORT).show();
		}
	}

	public static Intent getAllIntent(String param) {
		Intent intent = new Intent();
		// NEW_TASK lets the intent be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);

		Uri uri = Uri.fromFile(new File(param));

		// 设置intent的data和Type属性，Type为文件的MIME类型
		intent.setDataAndType(uri, getMimeType(param));

		return intent;
	}

	public static Dialog createProgressDialog(Activity context) {
		return createProgressDialog(context, "加载中，请稍候......");
	}

	public static Dialog createProgressDialog(Activity context, String message) {
		// Indeterminate and cancelable with the back key, while setCanceledOnTouchOutside(false)
		// keeps a tap outside from dismissing it.
		ProgressDialog dialog = ProgressDialog.show(context, null, message, true, true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static int dp2px(Context activity, int dp) {
		final float scale = activity.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to nearest, e.g. 3 dp at density
		// 1.5 is 4.5, plus 0.5 gives 5 instead of 4.
		return (int) ((dp)*scale+0.5f);
	}

}

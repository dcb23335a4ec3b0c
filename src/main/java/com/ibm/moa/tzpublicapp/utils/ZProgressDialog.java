/*
 * A dialog in the app's dialog style whose progress_dialog layout shows the given message in its
 * message view.
 */
package com.ibm.moa.tzpublicapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ibm.moa.tzpublicapp.R;

/**
 * 加载中对话框
 */
public class ZProgressDialog extends Dialog {

	public ZProgressDialog(Context context) {
		super(context, R.style.dialog);
	}

	/** 返回键可取消，点击外部不取消；需调用show()显示 */
	public static ZProgressDialog createProgressDialog(Context context, String message) {
		ZProgressDialog dialog = new ZProgressDialog(context);
		dialog.setContentView(R.layout.progress_dialog);
		((TextView) dialog.findViewById(R.id.message)).setText(message);
		// Touches outside do not dismiss it. The back key still can, because setCancelable is left
		// at its default.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}

/*
 * Inherits the full-height measuring of NoScrollListView without changing it.
 */
package com.ibm.moa.tzpublicapp.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ibm.moa.tzpublicapp.view.NoScrollListView;

/**
 * 高度撑满全部条目的ListView
 */
public class TListView extends NoScrollListView {

	public TListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package com.ibm.moa.tzpublicapp.widget;

/**
 * 抽屉箭头图标（仅作字段类型）
 */
public class DrawerArrowDrawable {
}

/*
 * Holds one test result: date, shop, schedule id, test item, area, booth number and result, all
 * strings that default to empty.
 */
package com.ibm.moa.tzpublicapp.module;

public class KJSResultInfo {
    private static final long serialVersionUID = 936236273493457249L;

    /**
     * 检测日期
     */
    public String testDate = "";

    /**
     * 店铺名称
     */
    public String shopName = "";

    /**
     * 序号
     */
    public String scheduleTestId = "";

    /**
     * 检测项目
     */
    public String testProject = "";

    /**
     * 检测区域
     */
    public String testAreaName = "";

    /**
     * 位号
     */
    public String boothNumber = "";

    /**
     * 检测结果
     */
    public String testResult = "";

    /**
     * Prints each of the seven fields in declaration order, for logging; nothing here parses the
     * date or result.
     */
    @Override
    public String toString() {
        return "KJSResultInfo [testDate=" + testDate + ", shopName=" + shopName
                + ", scheduleTestId=" + scheduleTestId + ", testProject=" + testProject
                + ", testAreaName=" + testAreaName + ", boothNumber" + boothNumber
                + ", testResult=" + testResult + ", totalCount=]";
    }

}

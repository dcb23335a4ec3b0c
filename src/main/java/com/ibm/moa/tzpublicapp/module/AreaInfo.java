/*
 * Holds one test area's id, sort order and name as strings that default to empty.
 */
package com.ibm.moa.tzpublicapp.module;

public class AreaInfo {
    private static final long serialVersionUID = 8512388039234557249L;

    /**
     * 序号
     */
    public String testAreaId = "";

    /**
     * 检测区域序号
     */
    public String sort = "";

    /**
     * 检测区域名
     */
    public String testAreaName = "";

    /**
     * Shows all three fields, for logging.
     */
    @Override
    public String toString() {
        return "AreaInfo [testAreaId=" + testAreaId + ", sort=" + sort + ", testAreaName="
                + testAreaName + "]";
    }

}

/*
 * Holds one attachment's id, name, creation date, type and link, all as strings that default to
 * empty.
 */
package com.ibm.moa.tzpublicapp.module;

import java.io.Serializable;

/**
 * 附件信息
 */
public class FujianItem implements Serializable {

    private static final long serialVersionUID = -5784704079272704422L;

    /**
     * 文件ID
     */
    public String id = "";

    /**
     * 文件名称
     */
    public String name = "";

    /**
     * 创建日期
     */
    public String createDate = "";

    /**
     * 文件类型
     */
    public String type = "";

    /**
     * 文件链接
     */
    public String fileUrl = "";

    /**
     * Shows all five fields, for logging; createDate is plain text with no format enforced here.
     */
    @Override
    public String toString() {
        return "FujianItem [id=" + id + ", name=" + name + ", createDate=" + createDate + ", type="
                + type + ", fileUrl=" + fileUrl + "]";
    }

}

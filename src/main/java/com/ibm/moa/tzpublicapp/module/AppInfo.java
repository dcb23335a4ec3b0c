/*
 * Holds app update information as public strings: package name, release notes, forced-install
 * flag, latest version, download links, author and file name.
 */
package com.ibm.moa.tzpublicapp.module;

import java.io.Serializable;

/**
 * 应用信息
 */
public class AppInfo implements Serializable {

    /**
     * Fixed so serialized instances stay readable after compatible class changes.
     */
    private static final long serialVersionUID = 4508012996045304573L;

    /**
     * 包名
     */
    public String packageName = "";

    /**
     * 新版功能介绍
     */
    public String appRemark = "";

    /**
     * 是否强制安装
     */
    public String mustUpdate = "";

    /**
     * 最新可用版本号
     */
    public String version = "";

    /**
     * 应用最新版本下载地址
     */
    public String appHttp = "";

    /**
     * 文件作者
     */
    public String author = "";

    /**
     * 文件名称
     */
    public String appName = "";

    /**
     * 文件链接
     */
    public String appUrl = "";

    /**
     * Lists all eight fields, for logging; none is null unless set so.
     */
    @Override
    public String toString() {
        return "AppInfo [packageName=" + packageName + ", appRemark=" + appRemark + ", mustUpdate="
                + mustUpdate + ", version=" + version + ", appHttp=" + appHttp + ", author="
                + author + ", appName=" + appName + ", appUrl=" + appUrl + "]";
    }

}

/*
 * Holds a notice's date, department, title, author and id as strings that default to empty.
 */
package com.ibm.moa.tzpublicapp.module;

/**
 * 公告
 */
public class Notice {

    private static final long serialVersionUID = -8585376349618893534L;

    public String newsdate = "";
    public String dept = "";
    public String newstitle = "";
    public String author = "";
    public String newsid = "";

}

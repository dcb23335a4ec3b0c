/*
 * Holds a news article's date, title, id, author, department and full content, with its
 * attachments in attList.
 */
package com.ibm.moa.tzpublicapp.module;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsInfo implements Serializable {

    private static final long serialVersionUID = -5988434117907828357L;

    public String newsdate = "";
    public String newstitle = "";
    public String newsid = "";
    public String author = "";
    public String dept = "";
    public String newscontent = "";

    /**
     * Starts null, unlike the string fields, which default to empty.
     */
    public ArrayList<Attachment> attList;

}

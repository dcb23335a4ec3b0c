/*
 * Holds one news list entry: date, department, title, author and id, as strings that default to
 * empty, without the article body.
 */
package com.ibm.moa.tzpublicapp.module;

import java.io.Serializable;

public class NewsItem implements Serializable {

    private static final long serialVersionUID = -5328567962152949626L;

    public String newsdate = "";
    public String dept = "";
    public String newstitle = "";
    public String author = "";
    public String newsid = "";

    /**
     * Lists all five fields, for logging.
     */
    @Override
    public String toString() {
        return "NewsItem [newsdate=" + newsdate + ", dept=" + dept + ", newstitle=" + newstitle
                + ", author=" + author + ", newsid=" + newsid + "]";
    }

}

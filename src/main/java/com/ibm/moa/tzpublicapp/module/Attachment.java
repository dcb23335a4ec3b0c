/*
 * Describes an attachment or a folder; a folder keeps its children in files, so entries form a
 * tree of Attachment nodes.
 */
package com.ibm.moa.tzpublicapp.module;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 附件基础属性
 */
public class Attachment implements Serializable {

    private static final long serialVersionUID = 2362773136520312591L;

    /**
     * 扩展字符串属性1
     */
    public String extend_str_1 = "";

    /**
     * 附件ID
     */
    public String appendid;

    /**
     * 附件名称
     */
    public String title;

    /**
     * 附件类型
     */
    public String type;

    /**
     * 附件内容大小
     */
    public String size;

    /**
     * Kept as text, "false" from the no-argument constructor.
     */
    public String is_folder;

    /**
     * 下级文件夹
     */
    public ArrayList<Attachment> files;

    /**
     * Empty strings for id, title, type and size and "false" for is_folder; files stays null until
     * assigned.
     */
    public Attachment() {
        this("", "", "", "", "false");
    }

    public Attachment(String appendid, String title, String type, String size, String is_folder) {
        this.appendid = appendid;
        this.title = title;
        this.type = type;
        this.size = size;
        this.is_folder = is_folder;
    }

}

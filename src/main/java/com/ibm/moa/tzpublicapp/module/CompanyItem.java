/*
 * Holds a company's basic record as strings that default to empty: internal id, name, registration
 * number, business scope, registering and managing authorities, registered capital, founding and
 * term dates, type, legal representative and shareholders.
 */
package com.ibm.moa.tzpublicapp.module;

import java.io.Serializable;

/**
 * 企业基础信息
 */
public class CompanyItem implements Serializable {

    private static final long serialVersionUID = 7712386064234567749L;

    /**
     * 企业内部序ID
     */
    public String nbxh = "";

    /**
     * 企业名称
     */
    public String qymc = "";

    /**
     * 注册号
     */
    public String zch = "";

    /**
     * 经营范围
     */
    public String jyfw = "";

    /**
     * 登记机关
     */
    public String djjg = "";

    /**
     * 管辖单位
     */
    public String gxdw = "";

    /**
     * 注册资本
     */
    public String zxzb = "";

    /**
     * 成立日期
     */
    public String clrq = "";

    /**
     * 营业期限起始日期
     */
    public String jyqsrq = "";

    /**
     * 企业类型
     */
    public String qylx = "";

    /**
     * 法定代表人
     */
    public String fddbr = "";

    /**
     * 股东
     */
    public String zs = "";

    /**
     * 营业期限截至日期
     */
    public String jyjzrq = "";

    /**
     * Lists all thirteen fields in declaration order, for logging; dates appear exactly as stored,
     * since nothing here parses them.
     */
    @Override
    public String toString() {
        return "CompanyItem [nbxh=" + nbxh + ", qymc=" + qymc + ", zch=" + zch + ", jyfw=" + jyfw
                + ", djjg=" + djjg + ", gxdw=" + gxdw + ", zxzb=" + zxzb + ", clrq=" + clrq
                + ", jyqsrq=" + jyqsrq + ", qylx=" + qylx + ", fddbr=" + fddbr + ", zs=" + zs
                + ", jyjzrq=" + jyjzrq + "]";
    }

}

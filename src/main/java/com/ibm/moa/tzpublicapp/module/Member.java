/*
 * Holds one shareholder or officer of an application, with identity, contact, image and investment
 * details. Roles are kept as a bit mask in userType: UserType and TYPE_MAP give each of eight
 * roles its own bit, getUserTypeByName builds a mask from role names, and getUserPositionByType
 * turns a mask back into names. Equality and hashing rest only on a random UUID made for each new
 * instance, not on the data.
 */
package com.ibm.moa.tzpublicapp.module;

import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

/**
 * 股东/投资人成员信息
 */
public class Member implements Serializable, Cloneable {

    /**
     * Each typeValue is one bit from 0x01 to 0x80, in the same order as TYPE_STRINGS; rmValue is
     * that bit's complement within 8 bits (0xff minus typeValue), so mask & rmValue clears only
     * that role, e.g. 0x23 & 0xfe = 0x22.
     */
    public enum UserType {
        /**
         * 股东
         */
        gudong(0x01, "股东", 0xfe),
        /**
         * 董事
         */
        dongshi(0x02, "董事", 0xfd),
        /**
         * 监事
         */
        jianshi(0x04, "监事", 0xfb),
        /**
         * 经理
         */
        jingli(0x08, "经理", 0xf7),
        /**
         * 法人代表
         */
        farendaibiao(0x10, "法人代表", 0xef),
        /**
         * 财务负责人
         */
        cfo(0x20, "财务负责人", 0xdf),
        /**
         * 联络员
         */
        lianluoyuan(0x40, "联络员", 0xbf),
        /**
         * 经办人
         */
        jingbanren(0x80, "经办人", 0x7f);

        private int typeValue;

        private String typeName;

        private int rmValue;

        private UserType(int typeValue, String typeName, int rmValue) {
            this.typeValue = typeValue;
            this.typeName = typeName;
            this.rmValue = rmValue;
        }

        public int typeValue() {
            return typeValue;
        }

        public String typeName() {
            return typeName;
        }

        public int rmValue() {
            return rmValue;
        }

        /**
         * Shows name and decimal value, e.g. 财务负责人==>32.
         */
        @Override
        public String toString() {
            return typeName + "==>" + typeValue;
        }
    }

    /**
     * Keys are single bits 0x01 to 0x80, one per name; both conversion methods read it, so its
     * names must stay in the same order as the enum and TYPE_STRINGS.
     */
    public static Map<Integer, String> TYPE_MAP = new HashMap<Integer, String>();
    static {
        final String[] typeNames = { "股东", "董事", "监事", "经理", "法人代表", "财务负责人", "联络员", "经办人" };
        final int maxCount = typeNames.length;
        // base doubles on each pass: 0x01, 0x02, 0x04 and so on up to 0x80 for the eighth name.
        int base = 0x01;
        for (int i = 0; i < maxCount; i++) {
            TYPE_MAP.put(base, typeNames[i]);
            base <<= 1;
        }
    }

    /**
     * Returns -1 until set; -1 has every bit on, so decoding it with getUserPositionByType yields
     * all eight role names.
     */
    public int getUserType() {
        return userType;
    }

    /**
     * Stores the mask as given, then logs it in hex with its decoded names, e.g. 0x23 logs 23 and
     * 股东董事财务负责人.
     */
    public void setUserType(int userType) {
        this.userType = userType;
        Log.e("JJArea", "userType----------" + Integer.toHexString(userType));
        Log.e("JJArea", "userPosition----------" + Member.getUserPositionByType(userType));
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdentityFrontUrl() {
        return identityFrontUrl;
    }

    public void setIdentityFrontUrl(String identityFrontUrl) {
        this.identityFrontUrl = identityFrontUrl;
    }

    public String getIdentityReverseUrl() {
        return identityReverseUrl;
    }

    public void setIdentityReverseUrl(String identityReverseUrl) {
        this.identityReverseUrl = identityReverseUrl;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getInvestmentForms() {
        return investmentForms;
    }

    public void setInvestmentForms(String investmentForms) {
        this.investmentForms = investmentForms;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getTimeFund() {
        return timeFund;
    }

    public void setTimeFund(String timeFund) {
        this.timeFund = timeFund;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    /**
     * Made fresh for each new instance; id() returns it, and equals and hashCode use nothing else.
     */
    private String uuid = UUID.randomUUID().toString();

    /**
     * 成员类型 为UserType 枚举的hex相加属性<br/>
     * 如当前成员具有 股东，董事，财务负责人，则<br/>
     * userType = 0x01 + 0x02 + 0x20 = 0x23;
     */
    private int userType = -1;

    public String id() {
        return uuid;
    }

    /**
     * 用户名
     */
    private String userName;

    /**
     * 身份证号
     */
    private String identity;

    /**
     * 身份证正面url
     */
    private String identityFrontUrl;

    /**
     * 身份证反面url
     */
    private String identityReverseUrl;

    /**
     * 用户照片Url
     */
    private String picUrl;

    /**
     * 用户手机号码
     */
    private String mobile;

    /**
     * 用户固定电话
     */
    private String tel;

    /**
     * 出资方式
     */
    private String investmentForms;

    /**
     * 出资额
     */
    private String amount;

    /**
     * 出资占比
     */
    private String share;

    /**
     * 认缴期
     */
    private String timeFund;

    /**
     * 用户邮箱
     */
    private String mail;
    /*
     * 法定代表人*/
    private String userLegalperson;

    /**
     * Shallow copy that keeps the same uuid, so the clone equals the original and hashes the same;
     * a set or map keyed by Member treats them as one entry.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Only uuid goes in: 31 + uuid.hashCode(), or 31 if uuid were null, matching equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
        return result;
    }

    /**
     * True only for the same class and same uuid, so two members built separately with identical
     * fields are unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Member other = (Member) obj;
        if (uuid == null) {
            if (other.uuid != null)
                return false;
        } else if (!uuid.equals(other.uuid))
            return false;
        return true;
    }

    /**
     * 根据用户类型获得对应成员的职位
     * @param userType 经 UserType 枚举相加后的16进制值，用来表征各种用户类型
     * @return
     */
    public static String getUserPositionByType(int userType) {
        // Tests the low eight bits one at a time and appends each set role's name with no
        // separator, e.g. 0x23 gives 股东董事财务负责人; bits above 0x80 are ignored and 0 gives an empty
        // string.
        StringBuffer values = new StringBuffer();
        // The loop count comes from TYPE_STRINGS while names come from TYPE_MAP, so both must keep
        // eight entries.
        final int maxCount = TYPE_STRINGS.length;
        int base = 0x01;
        for (int i = 0; i < maxCount; i++) {
            int result = base & userType;
            if (result != 0) {
                if (TYPE_MAP.containsKey(result))
                    values.append(TYPE_MAP.get(result));
            }
            base <<= 1;
        }
        return values.toString();
    }

    /**
     * 定义所有用户类型
     */
    public static final String[] TYPE_STRINGS = { "股东", "董事", "监事", "经理", "法人代表", "财务负责人", "联络员", "经办人" };

    /**
     * 根据用户职位名字获得对应用户类型值
     * @param userPositions 用户职位名字
     * @return
     */
    public static int getUserTypeByName(String... userPositions) {
        // A null or empty argument list gives -1, the same value as when no name matches.
        if (userPositions == null || userPositions.length == 0)
            return -1;
        int result = -0x01;
        for (String pos : userPositions) {
            // Null, empty or unknown names are skipped rather than causing a failure.
            if (pos != null && pos.length() != 0 && TYPE_MAP.containsValue(pos)) {
                Iterator<Entry<Integer, String>> iter = TYPE_MAP.entrySet().iterator();
                while (iter.hasNext()) {
                    Entry<Integer, String> entry = iter.next();
                    String value = entry.getValue();
                    if (pos.equals(value)) {
                        // The first match replaces -1 instead of ORing into it, because -1 has
                        // every bit on and would absorb any OR; later matches OR in, so repeats
                        // are harmless, e.g. ("股东", "财务负责人", "股东") gives 0x01, then 0x21, then
                        // 0x21.
                        if (result < 0)
                            result = entry.getKey();
                        else
                            result |= entry.getKey();
                    }
                }
            }
        }
        return result;
    }

    /**
     * A separate text field; setting it does not touch the 法人代表 bit in userType.
     */
    public String getUserLegalperson() {
        return userLegalperson;
    }

    public void setUserLegalperson(String userLegalperson) {
        this.userLegalperson = userLegalperson;
    }
}

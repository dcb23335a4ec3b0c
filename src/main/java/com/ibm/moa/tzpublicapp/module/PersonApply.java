/*
 * Holds the data of one individual-business application on top of Apply: the review state, the
 * proposed business names, the operator's personal details and photo URLs, and the business
 * details. Each field is read and written only through its getter and setter, which pass values
 * straight through with no checks, so null and empty strings are kept as given. The family-member
 * data is stored as JSON text in one field. The plain getter and setter expose that text, while
 * toOperateJoinUserInfoList and inOperateJoinUserInfoList convert it to and from a list of
 * FamilyMember with fastjson, so both pairs share the same state.
 */
package com.ibm.moa.tzpublicapp.module;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/** 个体工商户申请数据类 */
public class PersonApply extends Apply
{
    /** 申请状态 */
    private String status;
    /** 申请审核意见 */
    private String advice;
    /** 申请结果 */
    private String result;
    /** id */
    private String id;
    /** 当前登录用户Id */
    private String createUserId;
    /** 执照预览名称 */
    private String registrationName;
    /** 企业名称 */
    private String indName;
    /** 备用字号1 */
    private String standbyName1;
    /** 备用字号2 */
    private String standbyName2;
    /** 备用字号3 */
    private String standbyName3;
    /** 经营者姓名 */
    private String operatorName;
    /** 经营者身份证号 */
    private String operatorIdentity;
    /** 经营者家庭住址 */
    private String operatorAddress;
    /** 经营者家庭邮编 */
    private String operatorPostcode;
    /** 经营者手机号码 */
    private String operatorMobile;
    /** 经营者邮箱 */
    private String operatorMail;
    /** 经营者政治面貌 */
    private String operatorPolitical;
    /** 经营者民族 */
    private String operatorNation;
    /** 经营者文化程度 */
    private String operatorCulture;
    /** 经营者期望职业 */
    private String operatorJob;
    /** 经营者性别 */
    private int operatorSex;
    /** 经营者照片 Url */
    private String operatorPicUrl;
    /** 经营者身份证正面照 Url */
    private String operatorIdentityFrontUrl;
    /** 经营者身份证反面照 Url */
    private String operatorIdentityReverseUrl;
    /** 家庭提供合法房产证明照片 */
    private String houseProprietaryUrl;
    /** 家庭成员及主要社会关系 */
    private String operateJoinUserInfo;
    /** 经营范围 */
    private String operateScope;
    /** 从业 */
    private int practitioner;
    /** 经营场地 */
    private String operateAddress;
    /** 组成形式 */
    private int constitute;
    /** 出资 */
    private String fund;

    /**
     * The licence preview name is kept apart from indName, and nothing here derives one from the
     * other, so callers must set both.
     */
    public String getRegistrationName()
    {
        return registrationName;
    }

    public void setRegistrationName(String registrationName)
    {
        this.registrationName = registrationName;
    }

    public String getIndName()
    {
        return indName;
    }

    public void setIndName(String indName)
    {
        this.indName = indName;
    }

    /**
     * The three standby names are separate, independent fields rather than a list; setting one
     * never shifts or clears the others.
     */
    public String getStandbyName1()
    {
        return standbyName1;
    }

    public void setStandbyName1(String standbyName1)
    {
        this.standbyName1 = standbyName1;
    }

    public String getStandbyName2()
    {
        return standbyName2;
    }

    public void setStandbyName2(String standbyName2)
    {
        this.standbyName2 = standbyName2;
    }

    public String getStandbyName3()
    {
        return standbyName3;
    }

    public void setStandbyName3(String standbyName3)
    {
        this.standbyName3 = standbyName3;
    }

    public String getOperatorName()
    {
        return operatorName;
    }

    public void setOperatorName(String operatorName)
    {
        this.operatorName = operatorName;
    }

    public String getOperatorIdentity()
    {
        return operatorIdentity;
    }

    /**
     * The identity number is held as a String, so its characters are kept exactly as entered and
     * never validated here.
     */
    public void setOperatorIdentity(String operatorIdentity)
    {
        this.operatorIdentity = operatorIdentity;
    }

    public String getOperatorAddress()
    {
        return operatorAddress;
    }

    public void setOperatorAddress(String operatorAddress)
    {
        this.operatorAddress = operatorAddress;
    }

    public String getOperatorPostcode()
    {
        return operatorPostcode;
    }

    public void setOperatorPostcode(String operatorPostcode)
    {
        this.operatorPostcode = operatorPostcode;
    }

    public String getOperatorMobile()
    {
        return operatorMobile;
    }

    public void setOperatorMobile(String operatorMobile)
    {
        this.operatorMobile = operatorMobile;
    }

    public String getOperatorMail()
    {
        return operatorMail;
    }

    public void setOperatorMail(String operatorMail)
    {
        this.operatorMail = operatorMail;
    }

    public String getOperatorPolitical()
    {
        return operatorPolitical;
    }

    public void setOperatorPolitical(String operatorPolitical)
    {
        this.operatorPolitical = operatorPolitical;
    }

    public String getOperatorNation()
    {
        return operatorNation;
    }

    public void setOperatorNation(String operatorNation)
    {
        this.operatorNation = operatorNation;
    }

    public String getOperatorCulture()
    {
        return operatorCulture;
    }

    public void setOperatorCulture(String operatorCulture)
    {
        this.operatorCulture = operatorCulture;
    }

    public String getOperatorJob()
    {
        return operatorJob;
    }

    public void setOperatorJob(String operatorJob)
    {
        this.operatorJob = operatorJob;
    }

    /**
     * The photo fields hold only URL text; this class neither loads nor checks the images they
     * point to.
     */
    public String getOperatorPicUrl()
    {
        return operatorPicUrl;
    }

    public void setOperatorPicUrl(String operatorPicUrl)
    {
        this.operatorPicUrl = operatorPicUrl;
    }

    public String getOperatorIdentityFrontUrl()
    {
        return operatorIdentityFrontUrl;
    }

    public void setOperatorIdentityFrontUrl(String operatorIdentityFrontUrl)
    {
        this.operatorIdentityFrontUrl = operatorIdentityFrontUrl;
    }

    public String getOperatorIdentityReverseUrl()
    {
        return operatorIdentityReverseUrl;
    }

    public void setOperatorIdentityReverseUrl(String operatorIdentityReverseUrl)
    {
        this.operatorIdentityReverseUrl = operatorIdentityReverseUrl;
    }

    /**
     * Returns the raw JSON text that the two list methods below read and write.
     */
    public String getOperateJoinUserInfo()
    {
        return operateJoinUserInfo;
    }

    /**
     * Text stored here bypasses serialization, so it has to be a JSON array of FamilyMember-shaped
     * objects for toOperateJoinUserInfoList to parse it.
     */
    public void setOperateJoinUserInfo(String operateJoinUserInfo)
    {
        this.operateJoinUserInfo = operateJoinUserInfo;
    }

    public List<FamilyMember> toOperateJoinUserInfoList()
    {
        // Parses the stored text anew on every call, so the returned list and its members are
        // fresh objects; changing them leaves this object untouched until the list is passed back
        // through inOperateJoinUserInfoList.
        return JSON.parseArray(operateJoinUserInfo, FamilyMember.class);
    }

    public void inOperateJoinUserInfoList(List<FamilyMember> operateJoinUserInfo)
    {
        // Replaces any earlier text with the serialized form of the whole list, so a list of two
        // members becomes a two-element JSON array. A partial update therefore means reading,
        // editing and writing back the full list.
        this.operateJoinUserInfo = JSON.toJSONString(operateJoinUserInfo);
    }

    public String getOperateScope()
    {
        return operateScope;
    }

    public void setOperateScope(String operateScope)
    {
        this.operateScope = operateScope;
    }

    /**
     * The contribution is a String, so no numeric range, unit or arithmetic is applied here.
     */
    public String getFund()
    {
        return fund;
    }

    public void setFund(String fund)
    {
        this.fund = fund;
    }

    public String getOperateAddress()
    {
        return operateAddress;
    }

    public void setOperateAddress(String operateAddress)
    {
        this.operateAddress = operateAddress;
    }

    public String getCreateUserId()
    {
        return createUserId;
    }

    public void setCreateUserId(String createUserId)
    {
        this.createUserId = createUserId;
    }

    /**
     * Unlike most fields this is an int, so an application whose sex was never set reads as 0; the
     * meaning of each code is not defined in this class.
     */
    public int getOperatorSex()
    {
        return operatorSex;
    }

    public void setOperatorSex(int operatorSex)
    {
        this.operatorSex = operatorSex;
    }

    /**
     * Also an int that defaults to 0 when never set, so 0 cannot be told apart from an unset
     * value.
     */
    public int getConstitute()
    {
        return constitute;
    }

    public void setConstitute(int constitute)
    {
        this.constitute = constitute;
    }

    /**
     * The same default of 0 applies to the practitioner value when it was never set.
     */
    public int getPractitioner()
    {
        return practitioner;
    }

    public void setPractitioner(int practitioner)
    {
        this.practitioner = practitioner;
    }

    /**
     * The record's own id is a separate field from createUserId, and the two are never linked
     * here.
     */
    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * Status, advice and result are free strings; no allowed values or transitions between them
     * are enforced here.
     */
    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getAdvice()
    {
        return advice;
    }

    public void setAdvice(String advice)
    {
        this.advice = advice;
    }

    public String getResult()
    {
        return result;
    }

    public void setResult(String result)
    {
        this.result = result;
    }

    public String getHouseProprietaryUrl()
    {
        return houseProprietaryUrl;
    }

    public void setHouseProprietaryUrl(String houseProprietaryUrl)
    {
        this.houseProprietaryUrl = houseProprietaryUrl;
    }
}

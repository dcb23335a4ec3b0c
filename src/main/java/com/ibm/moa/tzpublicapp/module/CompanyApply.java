/*
 * Holds one company registration application: record and review fields, company contact details
 * and address, registered capital, operating place and scope, and its members. Extending Apply
 * makes it serializable and cloneable. Every field has a plain getter and setter that store and
 * return the value with no checks, so callers fill the object field by field and read it back the
 * same way.
 */
package com.ibm.moa.tzpublicapp.module;

import java.util.List;

/**
 * 企业注册登记申请信息
 */
public class CompanyApply extends Apply {

    /**
     * These record and review strings start null, not empty, so their getters return null until
     * set.
     */
    private String id;
    private String relatedId;
    private String status;
    private String advice;
    private String result;
    private String houseProprietaryUrl;
    private String registrationName;

    /**
     * Company details; the strings start null and regMoney is stored as text, not parsed.
     */
    private String entName;
    private String entTelphone;
    private String entPostcode;
    private String entAddress;
    private String entMail;
    private String regMoney;
    private String operateAddress;
    /**
     * operatePlaceType and plantingDuration default to 0, so an unset value looks the same as an
     * explicit 0.
     */
    private int operatePlaceType;
    private String operateScope;
    private String createUserId;
    private int plantingDuration;
    /**
     * A new application counts one license unless setLicenseNumber replaces it.
     */
    private int licenseNumber = 1;
    /**
     * Default company form, limited company, kept unless setEntForm changes it.
     */
    private String entForm = "有限公司";
    /**
     * Null until setMember; the setter keeps the caller's list itself, so later changes to that
     * list show up here.
     */
    private List<Member> member;

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getEntAddress() {
        return entAddress;
    }

    public void setEntAddress(String entAddress) {
        this.entAddress = entAddress;
    }

    public String getOperateAddress() {
        return operateAddress;
    }

    public void setOperateAddress(String operateAddress) {
        this.operateAddress = operateAddress;
    }

    public String getOperateScope() {
        return operateScope;
    }

    public void setOperateScope(String operateScope) {
        this.operateScope = operateScope;
    }

    public int getOperatePlaceType() {
        return operatePlaceType;
    }

    public void setOperatePlaceType(int operatePlaceType) {
        this.operatePlaceType = operatePlaceType;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public int getPlantingDuration() {
        return plantingDuration;
    }

    public void setPlantingDuration(int plantingDuration) {
        this.plantingDuration = plantingDuration;
    }

    public int getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(int licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public List<Member> getMember() {
        return member;
    }

    public void setMember(List<Member> member) {
        this.member = member;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getHouseProprietaryUrl() {
        return houseProprietaryUrl;
    }

    public void setHouseProprietaryUrl(String houseProprietaryUrl) {
        this.houseProprietaryUrl = houseProprietaryUrl;
    }

    public String getEntTelphone() {
        return entTelphone;
    }

    public void setEntTelphone(String entTelphone) {
        this.entTelphone = entTelphone;
    }

    public String getEntPostcode() {
        return entPostcode;
    }

    public void setEntPostcode(String entPostcode) {
        this.entPostcode = entPostcode;
    }

    public String getRegMoney() {
        return regMoney;
    }

    public void setRegMoney(String regMoney) {
        this.regMoney = regMoney;
    }

    public String getEntForm() {
        return entForm;
    }

    public void setEntForm(String entForm) {
        this.entForm = entForm;
    }

    /**
     * Shallow copy via Object.clone: ints are copied, but the clone shares the same member list
     * and Member objects, so adding, removing or editing members through either copy affects both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getEntMail() {
        return entMail;
    }

    public void setEntMail(String entMail) {
        this.entMail = entMail;
    }

    public void setRegistrationName(String registrationName) {
        this.registrationName = registrationName;
    }

    public String getRegistrationName(){
        return  registrationName;
    }
}

/*
 * A family member as a name and an identity card number; the no-argument constructor leaves both
 * null until the setters fill them.
 */
package com.ibm.moa.tzpublicapp.module;

/**
 * 家庭成员
 */
public class FamilyMember {
	private String name;
	/** 身份证号 */
	private String cardno;

	public FamilyMember() {
	}

	public FamilyMember(String name, String cardno) {
		this.name = name;
		this.cardno = cardno;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
}

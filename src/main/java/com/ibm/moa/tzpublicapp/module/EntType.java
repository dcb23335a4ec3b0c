/*
 * One node of the enterprise type tree, matching one row of the enttype table. level gives its
 * tier, and typeName its label. EntTypeDBUtils finds a tier's rows by matching the parent tier's
 * code field; for example, level 4 rows are matched by bigType.
 */
package com.ibm.moa.tzpublicapp.module;

/**
 * 企业类型（门类、大类、中类、小类）
 */
public class EntType {
	/** 1 门类, 2 大类, 4 中类, 8 小类 */
	private int level;
	private String doorType;
	private String bigType;
	private String midType;
	private String smallType;
	private String typeName;
	private String description;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getDoorType() {
		return doorType;
	}

	public void setDoorType(String doorType) {
		this.doorType = doorType;
	}

	public String getBigType() {
		return bigType;
	}

	public void setBigType(String bigType) {
		this.bigType = bigType;
	}

	public String getMidType() {
		return midType;
	}

	public void setMidType(String midType) {
		this.midType = midType;
	}

	public String getSmallType() {
		return smallType;
	}

	public void setSmallType(String smallType) {
		this.smallType = smallType;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}

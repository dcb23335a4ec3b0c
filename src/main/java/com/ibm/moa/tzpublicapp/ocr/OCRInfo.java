/*
 * Reply of the OCR service: errNum is a string status, and retData holds one PersonInfo per
 * recognised line.
 */
package com.ibm.moa.tzpublicapp.ocr;

import java.util.List;

/**
 * 文字识别结果
 */
public class OCRInfo {
	/** "0" 成功 */
	private String errNum;
	/** 识别出的各行文字 */
	private List<PersonInfo> retData;

	public String getErrNum() {
		return errNum;
	}

	public void setErrNum(String errNum) {
		this.errNum = errNum;
	}

	public List<PersonInfo> getRetData() {
		return retData;
	}

	public void setRetData(List<PersonInfo> retData) {
		this.retData = retData;
	}
}

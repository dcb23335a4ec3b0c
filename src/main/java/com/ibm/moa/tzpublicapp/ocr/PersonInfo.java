/*
 * Holds one recognised line of text, in word.
 */
package com.ibm.moa.tzpublicapp.ocr;

/**
 * 识别出的一行文字
 */
public class PersonInfo {
	private String word;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}

package com.quavivik.ralnotor.model.business;

import android.support.annotation.Keep;

/**
 * 搜索历史: one search keyword kept on the device, with its pinyin for matching.
 */
@Keep
public class SearchHistoryVo {

	private String content;

	private String pinyin;

	/** 1 when the keyword is a number (a study number or id), else 0 */
	private int isNumber;

	private int type;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public int getIsNumber() {
		return isNumber;
	}

	public void setIsNumber(int isNumber) {
		this.isNumber = isNumber;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

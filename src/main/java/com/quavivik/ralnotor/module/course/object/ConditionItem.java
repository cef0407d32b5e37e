package com.quavivik.ralnotor.module.course.object;

import android.support.annotation.Keep;

/**
 * 课程筛选条目: a filter option's key and the text shown for it.
 */
@Keep
public class ConditionItem {

	private final int key;

	private final String value;

	public ConditionItem(int key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}

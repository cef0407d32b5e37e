/*
 * Holds one group of the course filter: a checked flag (false at first), a chosen child index
 * starting at 0, and a child list that stays null until setChildren is called.
 */
package com.quavivik.ralnotor.module.course.object;

import android.support.annotation.Keep;

import java.util.ArrayList;


/**
 * 课程筛选组条件
 */
@Keep
public class GroupCondition extends ConditionItem {

	/**
	 * 是否选中
	 */
	public boolean isChecked = false;
	/**
	 * 选中子条目序号
	 */
	public int checkChildIndex = 0;
	/**
	 * 子条目
	 */
	private ArrayList<ConditionItem> children;

	public GroupCondition(int value, String name) {
		super(value, name);
	}

	public ArrayList<ConditionItem> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<ConditionItem> children) {
		this.children = children;
	}
}

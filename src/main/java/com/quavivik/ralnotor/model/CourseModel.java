/*
 * Wraps a course-list response: a numeric code, the CourseItemsVO payload under data, a message,
 * and the time as an unparsed string.
 */
package com.quavivik.ralnotor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import app.core.DataModel;

@DataModel
public class CourseModel  implements Serializable{

	@SerializedName("code")
	private int mCode;
	/**
	 * Stays null when the response has no data key, and calling getCourseData().getDatas() then
	 * throws NullPointerException.
	 */
	@SerializedName("data")
	private CourseItemsVO courseData;
	@SerializedName("time")
	private String time;
	@SerializedName("message")
	private String message;
	public int getCode() {
		return mCode;
	}

	public void setCode(int mCode) {
		this.mCode = mCode;
	}

	public CourseItemsVO getCourseData() {
		return courseData;
	}

	public void setCourseData(CourseItemsVO courseData) {
		this.courseData = courseData;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	private static final long serialVersionUID = 922575033628395096L;


}

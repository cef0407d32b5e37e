/*
 * Carries the download state of one lesson of a course, keyed by course code and lesson id, as
 * plain fields with getters and setters.
 */
package com.quavivik.ralnotor.model;

import app.core.DataModel;

@DataModel
public class CourseDownloadStatusVO {
	private int downLoadStatus;
	private String courseCode;
	private String ocsLessonID;
	/**
	 * Progress is held as text rather than a number, so no range is checked here.
	 */
	private String downLoadProgress;
	
	public int getDownLoadStatus() {
		return downLoadStatus;
	}
	public String getCourseCode() {
		return courseCode;
	}
	public void setCourseCode(String courseCode) {
		this.courseCode = courseCode;
	}
	public String getOcsLessonID() {
		return ocsLessonID;
	}
	public void setOcsLessonID(String ocsLessonID) {
		this.ocsLessonID = ocsLessonID;
	}
	public void setDownLoadStatus(int downLoadStatus) {
		this.downLoadStatus = downLoadStatus;
	}
	public String getDownLoadProgress() {
		return downLoadProgress;
	}
	public void setDownLoadProgress(String downLoadProgress) {
		this.downLoadProgress = downLoadProgress;
	}
}

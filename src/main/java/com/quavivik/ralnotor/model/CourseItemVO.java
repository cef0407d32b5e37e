/*
 * Describes one course as listed to the user: identity, name, category, icons, teacher, dates,
 * room, organisation, and booking and live-state flags. Gson fills the fields carrying
 * SerializedName from the matching PascalCase JSON keys; the rest, such as RoomID, isOngoing or
 * OrgName, carry no annotation and are set through their setters, or under Gson's default naming
 * by a key equal to the field name. It is Serializable, so instances can also be passed whole
 * through Java serialization.
 */
package com.quavivik.ralnotor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

import app.core.DataModel;

@DataModel
public class CourseItemVO implements Serializable {

	/**
	 * BuyNum and CourseType are set to 0 explicitly; a JSON response lacking either key leaves
	 * that 0 in place, because Gson builds the object through its no-argument constructor.
	 */
	@SerializedName("BuyNum")
	private int BuyNum = 0;
	@SerializedName("CourseCate")
	private String CourseCate;
	@SerializedName("CourseCode")
	private String CourseCode;
	@SerializedName("CourseID")
	private int CourseID;
	@SerializedName("CourseIcon")
	private String CourseIcon;
	@SerializedName("CourseName")
	private String CourseName;
	/**
	 * All dates are kept as the raw strings received; nothing here parses or compares them, so
	 * format rules belong to the code that reads them.
	 */
	@SerializedName("EndDate")
	private String EndDate;
	@SerializedName("BeginDate")
	private String BeginDate;
	/**
	 * CourseEndDate and CourseBeginDate have no SerializedName and are separate from EndDate and
	 * BeginDate; setting one pair does not change the other.
	 */
	private String CourseEndDate;
	private String CourseBeginDate;
	@SerializedName("TeacherUserName")
	private String TeacherUserName;
	private String Emcee;
	private String CourseIconLarge;

	@SerializedName("CourseType")
	private int CourseType = 0;
	private int RoomID;
	private String RoomName;
	/**
	 * The three state flags default to false and carry no SerializedName, so they hold whatever
	 * the caller last set unless a key spelled exactly like the field appears.
	 */
	private boolean isOngoing;
	private boolean isReady;
	private boolean isToday;
	/**
	 * The field is linkUrl but the JSON key is LinkUrl, so renaming the field does not change the
	 * wire format.
	 */
	@SerializedName("LinkUrl")
	private String linkUrl;
	private boolean IsReserve; // 是否可预约
	private String LectureName;
	@SerializedName("OnClass")
	private String onClass;
	@SerializedName("MobileReviewCount")
	private int mobileReviewCount;
	@SerializedName("CourseIconBase")
	private String courseIconBase;
	/**
	 * The icon map is returned and stored by reference, so changes made through getCourseIconDic()
	 * alter this object; Java serialization also writes the map, so whatever map is set must
	 * itself be serializable.
	 */
	@SerializedName("CourseIconDic")
	private Map<String, String> courseIconDic;
	@SerializedName("OrgID")
	private int orgID;
	
	/**
	 * userID and OrgName have no SerializedName, unlike orgID above, so under default naming they
	 * only match keys spelled exactly userID and OrgName.
	 */
	private int userID;
	private String OrgName;

	/**
	 * @return the courseIconBase
	 */
	public String getCourseIconBase() {
		return courseIconBase;
	}

	/**
	 * @param courseIconBase
	 *            the courseIconBase to set
	 */
	public void setCourseIconBase(String courseIconBase) {
		this.courseIconBase = courseIconBase;
	}

	/**
	 * @return the courseIconDic
	 */
	public Map<String, String> getCourseIconDic() {
		return courseIconDic;
	}

	/**
	 * @param courseIconDic
	 *            the courseIconDic to set
	 */
	public void setCourseIconDic(Map<String, String> courseIconDic) {
		this.courseIconDic = courseIconDic;
	}

	public String getOnClass() {
		return onClass;
	}

	public void setOnClass(String onClass) {
		this.onClass = onClass;
	}

	public int getCourseID() {
		return CourseID;
	}

	public void setCourseID(int courseID) {
		CourseID = courseID;
	}

	public String getCourseCode() {
		return CourseCode;
	}

	public void setCourseCode(String courseCode) {
		CourseCode = courseCode;
	}

	public String getCourseName() {
		return CourseName;
	}

	public void setCourseName(String courseName) {
		CourseName = courseName;
	}

	public String getCourseCate() {
		return CourseCate;
	}

	public void setCourseCate(String courseCate) {
		CourseCate = courseCate;
	}

	public String getCourseIcon() {
		return CourseIcon;
	}

	public void setCourseIcon(String courseIcon) {
		CourseIcon = courseIcon;
	}

	public String getTeacherUserName() {
		return TeacherUserName;
	}

	public void setTeacherUserName(String teacherUserName) {
		TeacherUserName = teacherUserName;
	}

	public String getBeginDate() {
		return BeginDate;
	}

	public void setBeginDate(String beginDate) {
		BeginDate = beginDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	public int getBuyNum() {
		return BuyNum;
	}

	public void setBuyNum(int buyNum) {
		BuyNum = buyNum;
	}

	public int getCourseType() {
		return CourseType;
	}

	public void setCourseType(int courseType) {
		CourseType = courseType;
	}

	public String getRoomName() {
		return RoomName;
	}

	public void setRoomName(String roomName) {
		RoomName = roomName;
	}

	public int getRoomID() {
		return RoomID;
	}

	public void setRoomID(int roomID) {
		RoomID = roomID;
	}

	public boolean isOngoing() {
		return isOngoing;
	}

	public void setOngoing(boolean isOngoing) {
		this.isOngoing = isOngoing;
	}

	public boolean isReady() {
		return isReady;
	}

	public void setReady(boolean isReady) {
		this.isReady = isReady;
	}

	public String getEmcee() {
		return Emcee;
	}

	public void setEmcee(String emcee) {
		Emcee = emcee;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public boolean isToday() {
		return isToday;
	}

	public void setToday(boolean isToday) {
		this.isToday = isToday;
	}

	public String getCourseBeginDate() {
		return CourseBeginDate;
	}

	public void setCourseBeginDate(String courseBeginDate) {
		CourseBeginDate = courseBeginDate;
	}

	public String getCourseEndDate() {
		return CourseEndDate;
	}

	public void setCourseEndDate(String courseEndDate) {
		CourseEndDate = courseEndDate;
	}

	/**
	 * @return the courseIconLarge
	 */
	public String getCourseIconLarge() {
		return CourseIconLarge;
	}

	/**
	 * @param courseIconLarge
	 *            the courseIconLarge to set
	 */
	public void setCourseIconLarge(String courseIconLarge) {
		CourseIconLarge = courseIconLarge;
	}

	public String getOrgName() {
		return OrgName;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

	public boolean isReserve() {
		return IsReserve;
	}

	public int getOrgID() {
		return orgID;
	}

	public void setOrgID(int orgID) {
		this.orgID = orgID;
	}

	public int getMobileReviewCount() {
		return mobileReviewCount;
	}

	public void setMobileReviewCount(int mobileReviewCount) {
		this.mobileReviewCount = mobileReviewCount;
	}

	public void setIsReserve(boolean isReserve) {
		this.IsReserve = isReserve;
	}

	public String getLectureName() {
		return LectureName;
	}

	public void setLectureName(String lectureName) {
		LectureName = lectureName;
	}

	/**
	 * Changing this value makes previously serialized CourseItemVO data fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 2471354310196392196L;

}

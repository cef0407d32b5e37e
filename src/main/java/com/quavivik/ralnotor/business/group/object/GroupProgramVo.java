/*
 * Describes a group programme with its id, name, description, status and visibility codes, timing
 * strings, play count and URL, plus a local selection flag. getProgramTypeDesc maps the type code
 * to a label: 2 gives "live", 1 gives "review", and every other value, including 4, gives an empty
 * string.
 */
package com.quavivik.ralnotor.business.group.object;

import android.support.annotation.Keep;


@Keep
public class GroupProgramVo {
	
	// 回看视屏
	public static final int PROGRAM_TYPE_REVIEW = 1;
	// 直播
	public static final int PROGRAM_TYPE_LIVE = 2;
	// 提前科目
	public static final int PROGRAM_TYPE_ADVANCE = 4;
	// 仅自己可见
	public static final int SECRET_TYPE_SELF = 1;
	// 群成员可见
	public static final int SECRET_TYPE_MEMBER = 2;
	// 游客可见
	public static final int SECRET_TYPE_ALL = 4;
	
	/**
	 * Fields use an m prefix, but the getters and setters drop it, so accessor names differ from
	 * field names.
	 */
	private int mId;// 科目Id
	private String mProgramName;// 科目名称
	private String mDescription;// 科目介绍
	private String mScreenShotUrl;// 科目视频或直播路径
	private int mStatus; // 科目状态（5：删除 2：已完成 1：已发布 0：未发布 -1：已提交）
	/**
	 * Code 3 in the listed values has no constant here, and 0 marks old data.
	 */
	private int mSecretType; // 科目保密类型（0：老数据 1：仅自己可见 2：群成员可见 3：游客、群成员可见 4：游客可见
	private int mGroupId; // 群ID
	private String mBeginTime;// 课程建立时间
	private String mCnmBeginDate; //CMS 科目开始日期
	private String mCnmBeginTime; //CMS 科目开始时间
	private int mProgramType; //科目类型（1：回看视频 2：直播课 4：提前科目）
	private int mTotalPlayCount; //科目学习人数
	private String mProgramUrl; //科目回看视屏URL或者提前科目URL
	/**
	 * This starts false and changes only through setIsSelected, separate from the programme
	 * details.
	 */
	private boolean isSelected = false;

	
	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getProgramName() {
		return mProgramName;
	}

	public void setProgramName(String programName) {
		this.mProgramName = programName;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public String getScreenShotUrl() {
		return mScreenShotUrl;
	}

	public void setScreenShotUrl(String screenShotUrl) {
		this.mScreenShotUrl = screenShotUrl;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

	public int getSecretType() {
		return mSecretType;
	}

	public void setSecretType(int secretType) {
		this.mSecretType = secretType;
	}

	public int getGroupId() {
		return mGroupId;
	}

	public void setGroupId(int groupId) {
		this.mGroupId = groupId;
	}

	public String getBeginTime() {
		return mBeginTime;
	}

	public void setBeginTime(String beginTime) {
		this.mBeginTime = beginTime;
	}

	public String getCnmBeginDate() {
		return mCnmBeginDate;
	}

	public void setCnmBeginDate(String cnmBeginDate) {
		this.mCnmBeginDate = cnmBeginDate;
	}

	public String getCnmBeginTime() {
		return mCnmBeginTime;
	}

	public void setCnmBeginTime(String cnmBeginTime) {
		this.mCnmBeginTime = cnmBeginTime;
	}

	public int getProgramType() {
		return mProgramType;
	}

	public void setProgramType(int programType) {
		this.mProgramType = programType;
	}

	public int getTotalPlayCount() {
		return mTotalPlayCount;
	}

	public void setTotalPlayCount(int totalPlayCount) {
		this.mTotalPlayCount = totalPlayCount;
	}

	public String getProgramUrl() {
		return mProgramUrl;
	}

	public void setProgramUrl(String programUrl) {
		this.mProgramUrl = programUrl;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	/**
	 * For example, mProgramType 2 returns "live", while 4 falls to the last branch and returns an
	 * empty string, never null.
	 */
	public String getProgramTypeDesc(){
		if(mProgramType == PROGRAM_TYPE_LIVE){
			return "live";
		}else if(mProgramType == PROGRAM_TYPE_REVIEW){
			return "review";
		}else{
			return "";
		}
	}
}

/*
 * Describes a programme with its creator, group, charge and open codes, subscriber and video
 * counts, and a size-keyed map of cover URLs. The cover getters read that map by size and can
 * append a blur path suffix. setCoverUrl writes one URL under all three size keys, so the map must
 * already exist when it is called. isOpen and isCharge turn the int codes into booleans.
 */
package com.quavivik.ralnotor.business.content.vo;

import android.support.annotation.Keep;

import com.quavivik.ralnotor.business.person.object.UserBaseInfoVo;

import java.util.HashMap;


@Keep
public class ProgrammeVo
{	
	private HashMap<String, String> coverUrlDic;
	private int createUserId;// 课程创建人ID
	private UserBaseInfoVo createUserInfo;// 课程创建人id，昵称、头像等信息
	private int groupId;// 群ID
	/**
	 * This starts at -1 rather than 0, so an unset value reads as -1 from getIsCharge and stays
	 * distinct from free (0), while isCharge still returns false.
	 */
	private int isCharge = -1;// 是否收费(0：免费  1：收费)
	private boolean isSubscribe; //是否已经关注
	/**
	 * This also starts at -1, so isOpen stays false until a type of 0 is set.
	 */
	private int openType = -1;// 群组开放类型(0：公开)
	private String programmeDesc;// 课程描述
	private long programmeId;// 课程ID
	private String programmeName;// 课程名称
	private int subscribeCount;// 关注人数
	private int videoCount;// 视频数量
	private final String IMAGE_SIZE_BIG = "big";
	private final String IMAGE_SIZE_MEDIUM = "medium";
	private final String IMAGE_SIZE_SMALL = "small";
	/**
	 * Appended when blur is requested; for example, a big URL ending in /a.jpg becomes
	 * /a.jpg/blur/50x50.
	 */
	private final String IMAGE_BLUR_SUFFIX = "/blur/50x50";
	

	public HashMap<String, String> getCoverUrlDic() {
		return coverUrlDic;
	}

	public void setCoverUrlDic(HashMap<String, String> coverUrlDic) {
		this.coverUrlDic = coverUrlDic;
	}

	public int getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(int createUserId) {
		this.createUserId = createUserId;
	}

	public UserBaseInfoVo getCreateUserInfo() {
		return createUserInfo;
	}

	public void setCreateUserInfo(UserBaseInfoVo createUserInfo) {
		this.createUserInfo = createUserInfo;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getIsCharge() {
		return isCharge;
	}

	public void setIsCharge(int isCharge) {
		this.isCharge = isCharge;
	}
	

	public boolean isSubscribe() {
		return isSubscribe;
	}

	public void setSubscribe(boolean isSubscribe) {
		this.isSubscribe = isSubscribe;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	public String getProgrammeDesc() {
		return programmeDesc;
	}

	public void setProgrammeDesc(String programmeDesc) {
		this.programmeDesc = programmeDesc;
	}

	public long getProgrammeId() {
		return programmeId;
	}

	public void setProgrammeId(long programmeId) {
		this.programmeId = programmeId;
	}

	public String getProgrammeName() {
		return programmeName;
	}

	public void setProgrammeName(String programmeName) {
		this.programmeName = programmeName;
	}

	public int getSubscribeCount() {
		return subscribeCount;
	}

	public void setSubscribeCount(int subscribeCount) {
		this.subscribeCount = subscribeCount;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}
	
	public boolean isOpen()
	{
		return openType == 0;
	}
	
	public boolean isCharge()
	{
		return isCharge == 1;
	}
	
	/**
	 * Returns null when there is no "big" entry, and in that case no suffix is added; a null value
	 * stored under the key would instead give the text "null" plus any suffix.
	 */
	public String getBigCoverUrl(boolean isBlur)
	{
		if (coverUrlDic.containsKey(IMAGE_SIZE_BIG))
		{
			return coverUrlDic.get(IMAGE_SIZE_BIG) + (isBlur ? IMAGE_BLUR_SUFFIX : "");
		}
		
		return null;
	}
	
	public String getMediumCoverUrl(boolean isBlur)
	{
		if (coverUrlDic.containsKey(IMAGE_SIZE_MEDIUM))
		{
			return coverUrlDic.get(IMAGE_SIZE_MEDIUM)  + (isBlur ? IMAGE_BLUR_SUFFIX : "");
		}
		
		return null;
	}
	public String getSmallCoverUrl(boolean isBlur)
	{
		if (coverUrlDic.containsKey(IMAGE_SIZE_SMALL))
		{
			return coverUrlDic.get(IMAGE_SIZE_SMALL) + (isBlur ? IMAGE_BLUR_SUFFIX : "");		}
		
		return null;
	}
	/**
	 * Overwrites all three size entries with the same URL, so each size getter then returns that
	 * URL; coverUrlDic must already be set.
	 */
	public void setCoverUrl(String coverUrl)
	{
		coverUrlDic.put(IMAGE_SIZE_BIG, coverUrl);
		coverUrlDic.put(IMAGE_SIZE_MEDIUM, coverUrl);
		coverUrlDic.put(IMAGE_SIZE_SMALL, coverUrl);
	}
}

package com.quavivik.ralnotor.business.content.vo;

import android.support.annotation.Keep;

import com.quavivik.ralnotor.business.person.object.UserBaseInfoVo;

/**
 * A programme (series) as the programme page and lists show it: its name, cover, owner group,
 * counts and the user's subscription.
 */
@Keep
public class ProgrammeItem2Vo {

	private static final String IMAGE_BLUR_SUFFIX = "/blur/50x50";

	private long seriesId;// 课程ID
	private String seriesName;// 课程名称
	private String seriesDesc;// 课程描述
	private String coverUrl;
	private int createUserId;// 课程创建人ID
	private UserBaseInfoVo createUserInfo;// 课程创建人昵称、头像等信息
	private int groupId;// 群ID
	private int isCharge;// 是否收费(0：免费  1：收费)
	private int openType;// 开放类型(0：公开)
	private boolean hasSubscribe;// 是否已经关注
	private int subscribeCount;// 关注人数
	private int videoCount;// 视频数量

	public long getSeriesId() {
		return seriesId;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getSeriesDesc() {
		return seriesDesc;
	}

	public void setSeriesDesc(String seriesDesc) {
		this.seriesDesc = seriesDesc;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	/**
	 * The cover with the blur suffix appended, or null without a cover.
	 */
	public String getCoverUrlWithBlur() {
		return coverUrl == null ? null : coverUrl + IMAGE_BLUR_SUFFIX;
	}

	public int getCreateUserId() {
		return createUserId;
	}

	public UserBaseInfoVo getCreateUserInfo() {
		return createUserInfo;
	}

	public int getGroupId() {
		return groupId;
	}

	public boolean isCharge() {
		return isCharge == 1;
	}

	public boolean isPublic() {
		return openType == 0;
	}

	public boolean isHasSubscribe() {
		return hasSubscribe;
	}

	public void setHasSubscribe(boolean hasSubscribe) {
		this.hasSubscribe = hasSubscribe;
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
}

package com.quavivik.ralnotor.business.group.object;

import android.support.annotation.Keep;

import com.quavivik.ralnotor.model.business.RichTextVo;

import java.io.Serializable;
import java.util.List;

/**
 * A group's card with its counts: members, videos and articles, the first members, and its intro.
 */
@Keep
public class GroupStatBaseInfo implements Serializable {

	private int groupId;

	private String groupName;

	private String avatar;

	private int isCharge;// 是否收费(1：收费)

	private int memberCount;

	private int videoCount;

	private int articleCount;

	private List<GroupUserInfo> topMemberList;

	private RichTextVo newIntro;

	public int getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getAvatar() {
		return avatar;
	}

	public boolean isCharge() {
		return isCharge == 1;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public int getArticleCount() {
		return articleCount;
	}

	public List<GroupUserInfo> getTopMemberList() {
		return topMemberList;
	}

	public RichTextVo getNewIntro() {
		return newIntro;
	}

	/**
	 * One of the group's first members.
	 */
	@Keep
	public static class GroupUserInfo implements Serializable {

		private long userId;

		public long getUserId() {
			return userId;
		}
	}
}

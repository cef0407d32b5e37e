package com.quavivik.ralnotor.model.business;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;


/**
 * 邀请码校验返回信息对象
 */
@Keep
public class InvitationCodeInfoVo implements Serializable{
	
	/**
	 * Changing this breaks reading instances that were serialized under the old value.
	 */
	private static final long serialVersionUID = -8936652055192090881L;
	/**
	 * 邀请码有效
	 */
	public static final int INVITATION_CODE_STATE_VALID = 1;
	
	/**
	 * 邀请码已使用
	 */
	public static final int INVITATION_CODE_STATE_USED = 0;
	
	/**
	 * 邀请码无效
	 */
	public static final int INVITATION_CODE_STATE_INVALID = 2;
	
	/**
	 * 通过打开应用进入搜索页: opeanapp
	 */
	public static final String INVITATION_CODE_FROM_OPEN = "opeanapp";
	
	/**
	 * 直接本地搜索邀请码进入搜索页: search1
	 */
	public static final String INVITATION_CODE_FROM_LOCAL_SEARCH = "search1";
	
	/**
	 * 发现页搜索邀请码进入搜索页: search2
	 */
	public static final String INVITATION_CODE_FROM_DISCOVERY_SEARCH = "search2";

	/**
	 * 邀请码
	 */
	private String invitationCode;
	
	/**
	 * 邀请码状态
	 */
	private int invitationState;
	
	/**
	 * 群id
	 */
	@SerializedName("groupId")
	private long groupId;
	
	/**
	 * 群头像
	 */
	@SerializedName("groupAvatar")
	private String groupAvatar;
	
	/**
	 * 群名称
	 */
	@SerializedName("groupName")
	private String groupName;
	
	/**
	 * 群showid
	 */
	@SerializedName("showId")
	private long showId;
	
	/**
	 * 邀请码是否已使用过
	 */
	@SerializedName("used")
	private boolean used;
	
	/**
	 * 使用过邀请码的用户id
	 */
	@SerializedName("usedUserId")
	private long usedUserId;
	
	/**
	 * 邀请码错误类型码
	 */
	private int invitationErrorCode;
	
	/**
	 * 邀请码错误类型码Msg
	 */
	private String invitationErrorMsg;
	
	/**
	 * 邀请码来源
	 */
	private String invitationSource;

	/**
	 * @return the invitationCode
	 */
	public String getInvitationCode() {
		return invitationCode;
	}

	/**
	 * @param invitationCode the invitationCode to set
	 */
	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}

	/**
	 * @return the invitationState
	 */
	public int getInvitationState() {
		return invitationState;
	}

	/**
	 * @param invitationState the invitationState to set
	 */
	public void setInvitationState(int invitationState) {
		this.invitationState = invitationState;
	}

	/**
	 * @return the groupAvatar
	 */
	public String getGroupAvatar() {
		return groupAvatar;
	}

	/**
	 * @param groupAvatar the groupAvatar to set
	 */
	public void setGroupAvatar(String groupAvatar) {
		this.groupAvatar = groupAvatar;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * @param groupName the groupName to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * @return the showId
	 */
	public long getShowId() {
		return showId;
	}

	/**
	 * @param showId the showId to set
	 */
	public void setShowId(long showId) {
		this.showId = showId;
	}

	/**
	 * @return the used
	 */
	public boolean isUsed() {
		return used;
	}

	/**
	 * @param used the used to set
	 */
	public void setUsed(boolean used) {
		this.used = used;
	}

	/**
	 * @return the usedUserId
	 */
	public long getUsedUserId() {
		return usedUserId;
	}

	/**
	 * @param usedUserId the usedUserId to set
	 */
	public void setUsedUserId(long usedUserId) {
		this.usedUserId = usedUserId;
	}

	/**
	 * @return the groupId
	 */
	public long getGroupId() {
		return groupId;
	}

	/**
	 * @param groupId the groupId to set
	 */
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	/**
	 * @return the invitationErrorMsg
	 */
	public String getInvitationErrorMsg() {
		return invitationErrorMsg;
	}

	/**
	 * @param invitationErrorMsg the invitationErrorMsg to set
	 */
	public void setInvitationErrorMsg(String invitationErrorMsg) {
		this.invitationErrorMsg = invitationErrorMsg;
	}

	/**
	 * @return the invitationErrorCode
	 */
	public int getInvitationErrorCode() {
		return invitationErrorCode;
	}

	/**
	 * @param invitationErrorCode the invitationErrorCode to set
	 */
	public void setInvitationErrorCode(int invitationErrorCode) {
		this.invitationErrorCode = invitationErrorCode;
	}

	/**
	 * @return the invitationSource
	 */
	public String getInvitationSource() {
		return invitationSource;
	}

	/**
	 * @param invitationSource the invitationSource to set
	 */
	public void setInvitationSource(String invitationSource) {
		this.invitationSource = invitationSource;
	}
	
}

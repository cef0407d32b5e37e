package com.quavivik.ralnotor.model.business;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;


/**
 * Group identity tied to an invitation code. The JSON names equal the field names, so renaming a
 * field does not change the keys Gson reads.
 */
@Keep
public class InvitationCodeGroupVo {
	
	@SerializedName("groupName")
	private String groupName;
	
	@SerializedName("showId")
	private long showId;
	
	@SerializedName("groupId")
	private long groupId;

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
	
}

/*
 * Holds a group's basic details and implements Serializable with a fixed serialVersionUID. Three
 * int codes become booleans: isCharge checks for 1, isPublic checks openType for 0, and
 * isGroupStopSell checks verifyType for 2.
 */
package com.quavivik.ralnotor.business.group.object;

import android.support.annotation.Keep;

import java.io.Serializable;


@Keep
public class GroupBaseInfo implements Serializable {

	/**
	 * This is fixed so serialized forms stay readable after compatible field changes, and changing
	 * it makes previously serialized forms fail to load.
	 */
	private static final long serialVersionUID = -2125261876029624675L;
	private String avatar;
	private int groupId;
	private String groupName;
	private int isCharge;// 是否收费(1：收费)
	private int openType;// 群组开放类型(0：公开)
	private boolean isFull; // 是否满员
	/**
	 * The price is kept as a string, and nothing here parses or checks it.
	 */
	private String price;// 价格
	private int verifyType;// 2-停止直售

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getIsCharge() {
		return isCharge;
	}

	public void setIsCharge(int isCharge) {
		this.isCharge = isCharge;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	public boolean isCharge() {
		return isCharge == 1;
	}

	public boolean isPublic() {
		return openType == 0;
	}

	public boolean isFull() {
		return isFull;
	}

	public void setFull(boolean isFull) {
		this.isFull = isFull;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getVerifyType() {
		return verifyType;
	}

	public void setVerifyType(int verifyType) {
		this.verifyType = verifyType;
	}

	public boolean isGroupStopSell() {
		return verifyType == 2;// verifyType 2：停止直售
	}
}

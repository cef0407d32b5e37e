package com.quavivik.ralnotor.model.business;

import android.support.annotation.Keep;

/**
 * A chat room as it is cached on the device: the room, its current event and the user's marks on it.
 * Numbers that were never set stay -1, and the DAO leaves those columns untouched.
 */
@Keep
public class RoomVo {

	private long id;
	private long roomId = -1;
	private String roomName;
	private String roomPinyin;
	private String roomAvatar;
	private String roomDescription;
	private String roomLanguage;
	private String roomWebUrl;
	private int roomType = -1;
	private int userCount = -1;
	private int eventId = -1;
	private String eventName;
	private String eventStartTime;
	private String eventEndTime;
	private boolean isCollect;
	private boolean isCome;
	private boolean isHot;
	private boolean isTop;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getRoomId() {
		return roomId;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomPinyin() {
		return roomPinyin;
	}

	public void setRoomPinyin(String roomPinyin) {
		this.roomPinyin = roomPinyin;
	}

	public String getRoomAvatar() {
		return roomAvatar;
	}

	public void setRoomAvatar(String roomAvatar) {
		this.roomAvatar = roomAvatar;
	}

	public String getRoomDescription() {
		return roomDescription;
	}

	public void setRoomDescription(String roomDescription) {
		this.roomDescription = roomDescription;
	}

	public String getRoomLanguage() {
		return roomLanguage;
	}

	public void setRoomLanguage(String roomLanguage) {
		this.roomLanguage = roomLanguage;
	}

	public String getRoomWebUrl() {
		return roomWebUrl;
	}

	public void setRoomWebUrl(String roomWebUrl) {
		this.roomWebUrl = roomWebUrl;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getEventStartTime() {
		return eventStartTime;
	}

	public void setEventStartTime(String eventStartTime) {
		this.eventStartTime = eventStartTime;
	}

	public String getEventEndTime() {
		return eventEndTime;
	}

	public void setEventEndTime(String eventEndTime) {
		this.eventEndTime = eventEndTime;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public void setIsCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public boolean isCome() {
		return isCome;
	}

	public void setIsCome(boolean isCome) {
		this.isCome = isCome;
	}

	public boolean isHot() {
		return isHot;
	}

	public void setIsHot(boolean isHot) {
		this.isHot = isHot;
	}

	public boolean isTop() {
		return isTop;
	}

	public void setIsTop(boolean isTop) {
		this.isTop = isTop;
	}
}

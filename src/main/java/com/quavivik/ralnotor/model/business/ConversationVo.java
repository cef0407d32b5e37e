package com.quavivik.ralnotor.model.business;

import com.quavivik.ralnotor.model.ConversationModel;

/**
 * A conversation as the screens and services see it: the fields of the stored {@link ConversationModel}
 * (VoConverter copies them both ways; "new" is a flag here), the subject it is with and its selection in
 * a pick list.
 */
public class ConversationVo {

	/** The key of a conversation, as {@link ConversationModel#getConversationKey(int, int, long)} packs it. */
	public static long getConversationKey(int category, int subjectDomain, long subjectId) {
		return ConversationModel.getConversationKey(category, subjectDomain, subjectId);
	}

	private boolean isNew;
	private boolean needUpdateNew;
	private boolean needUpdateTopMessageFlag;
	private int id;
	private MessageVo.CATEGORY category;
	private MessageVo.DOMAIN subjectDomain;
	private long subjectId;
	private long updateTime;
	private int lastLocalIdIndex;
	private int lastMsgIdIndex;
	private int readMsgIdIndex;
	private int unreadMessageCount;
	private int lastServerMsgId;
	private int atMsgType;
	private int conversationStatus;
	private int topMessageFlag;
	private long operateTime;
	private MessageVo messageVo;
	private Object subjectObject;
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public MessageVo.CATEGORY getCategory() {
		return category;
	}

	public void setCategory(MessageVo.CATEGORY category) {
		this.category = category;
	}

	public MessageVo.DOMAIN getSubjectDomain() {
		return subjectDomain;
	}

	public void setSubjectDomain(MessageVo.DOMAIN subjectDomain) {
		this.subjectDomain = subjectDomain;
	}

	public long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getLastLocalIdIndex() {
		return lastLocalIdIndex;
	}

	public void setLastLocalIdIndex(int lastLocalIdIndex) {
		this.lastLocalIdIndex = lastLocalIdIndex;
	}

	public int getLastMsgIdIndex() {
		return lastMsgIdIndex;
	}

	public void setLastMsgIdIndex(int lastMsgIdIndex) {
		this.lastMsgIdIndex = lastMsgIdIndex;
	}

	public int getReadMsgIdIndex() {
		return readMsgIdIndex;
	}

	public void setReadMsgIdIndex(int readMsgIdIndex) {
		this.readMsgIdIndex = readMsgIdIndex;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	public void setUnreadMessageCount(int unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}

	public int getLastServerMsgId() {
		return lastServerMsgId;
	}

	public void setLastServerMsgId(int lastServerMsgId) {
		this.lastServerMsgId = lastServerMsgId;
	}

	public int getAtMsgType() {
		return atMsgType;
	}

	public void setAtMsgType(int atMsgType) {
		this.atMsgType = atMsgType;
	}

	public int getConversationStatus() {
		return conversationStatus;
	}

	public void setConversationStatus(int conversationStatus) {
		this.conversationStatus = conversationStatus;
	}

	public int getTopMessageFlag() {
		return topMessageFlag;
	}

	public void setTopMessageFlag(int topMessageFlag) {
		this.topMessageFlag = topMessageFlag;
	}

	public long getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(long operateTime) {
		this.operateTime = operateTime;
	}

	public MessageVo getMessageVo() {
		return messageVo;
	}

	public void setMessageVo(MessageVo messageVo) {
		this.messageVo = messageVo;
	}

	public Object getSubjectObject() {
		return subjectObject;
	}

	public void setSubjectObject(Object subjectObject) {
		this.subjectObject = subjectObject;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean needUpdateNew() {
		return needUpdateNew;
	}

	public void setNeedUpdateNew(boolean needUpdateNew) {
		this.needUpdateNew = needUpdateNew;
	}

	public boolean needUpdateTopMessageFlag() {
		return needUpdateTopMessageFlag;
	}

	public void setNeedUpdateTopMessageFlag(boolean needUpdateTopMessageFlag) {
		this.needUpdateTopMessageFlag = needUpdateTopMessageFlag;
	}
}

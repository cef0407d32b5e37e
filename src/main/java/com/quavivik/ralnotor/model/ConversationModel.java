/*
 * Describes one conversation, identified by a category, a subject domain and a subject id, along
 * with message index counters, an unread count, a pin flag with its time and a latest MessageVo.
 * The static getConversationKey overloads pack the three identifying parts into one long; the
 * instance overload reads them from a model and delegates to the numeric one. Everything else is
 * plain state, and paired flags such as needUpdateNew and needUpdateTopMessageFlag are only stored
 * here for callers to set and check.
 */
package com.quavivik.ralnotor.model;

import com.quavivik.ralnotor.model.business.MessageVo;

import app.core.DataModel;

@DataModel
public class ConversationModel {

	/**
	 * Throws NullPointerException if the category or subject domain is unset, since getValue() is
	 * called on each before packing.
	 */
	public static long getConversationKey(ConversationModel conversation) {
		return getConversationKey(conversation.getCategory().getValue(),
				conversation.getSubjectDomain().getValue(),
				conversation.getSubjectId());
	}

	/**
	 * Category takes bits 0 to 7, domain bits 8 to 15 and the subject id the bits above; for
	 * example category 1, domain 2, id 3 gives 1 + 512 + 196608 = 197121. The parts stay apart
	 * only while category and domain lie in 0 to 255, and the domain shift is done in int before
	 * widening to long.
	 */
	public static long getConversationKey(int category, int subjectDomain,
			long subjectID) {
		return (long) category + (subjectDomain << 8)
				+ (subjectID << 16);
	}

	private int id;
	private MessageVo.CATEGORY category;
	private MessageVo.DOMAIN subjectDomain;
	private long subjectId;
	/**
	 * updateTime, unreadMessageCount and lastServerMsgId start at -1, while the three index fields
	 * and atMsgType start at 0 and conversationStatus at 1.
	 */
	private long updateTime = -1;
	private int lastLocalIdIndex;
	private int lastMsgIdIndex;
	private int readMsgIdIndex;
	private int unreadMessageCount = -1;
	private int lastServerMsgId = -1;
	private int atMsgType;
	private int isNew = 0;
	private boolean needUpdateNew;

	private int conversationStatus = 1;

	// 置顶标记
	private int topMessageFlag;
	// 修改置顶的时间
	private long operateTime;
	// 是否需要更新置顶状态
	private boolean needUpdateTopMessageFlag;
	private MessageVo messageVo;

	public ConversationModel() {
		lastLocalIdIndex = 0;
		lastMsgIdIndex = 0;
		readMsgIdIndex = 0;
		atMsgType = 0;
	}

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

	public long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	public MessageVo.DOMAIN getSubjectDomain() {
		return subjectDomain;
	}

	public void setSubjectDomain(MessageVo.DOMAIN subjectDomain) {
		this.subjectDomain = subjectDomain;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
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

	public int getAtMsgType() {
		return atMsgType;
	}

	public void setAtMsgType(int atMsgType) {
		this.atMsgType = atMsgType;
	}

	public MessageVo getMessageVo() {
		return messageVo;
	}

	public void setMessageVo(MessageVo messageVo) {
		this.messageVo = messageVo;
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

	public boolean needUpdateTopMessageFlag() {
		return needUpdateTopMessageFlag;
	}

	public void setNeedUpdateTopMessageFlag(boolean needUpdateTopMessageFlag) {
		this.needUpdateTopMessageFlag = needUpdateTopMessageFlag;
	}

	/**
	 * 会话是否新建的标记
	 * 
	 */
	public int isNew() {
		return isNew;
	}

	/**
	 * The new-conversation mark is an int, not a boolean, so isNew() returns whatever number was
	 * stored here unchanged.
	 */
	public void setNew(int isNew) {
		this.isNew = isNew;
	}

	public boolean needUpdateNew() {
		return this.needUpdateNew;
	}

	public void setNeedUpdateNew(boolean needUpdateNew) {
		this.needUpdateNew = needUpdateNew;
	}

	public int getConversationStatus() {
		return conversationStatus;
	}

	public void setConversationStatus(int status) {
		conversationStatus = status;
	}

}

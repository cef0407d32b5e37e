package com.quavivik.ralnotor.model.business;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * One chat message as the message table stores it: who sent it (from), to whom (to), which conversation
 * it belongs to (subject and category), its content and its send, read and recall state. The enums carry
 * the numbers stored in the table and sent over the wire; fromValue gives null for a number it does not know.
 */
@Keep
public class MessageVo implements Serializable {

	/** Who a message comes from, goes to or belongs to. */
	public enum DOMAIN {
		System(0), User(1), Group(2), Discuss(3), Study(4), Room(5);

		private final int value;

		DOMAIN(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static DOMAIN fromValue(int value) {
			for (DOMAIN d : values()) {
				if (d.value == value) {
					return d;
				}
			}
			return null;
		}
	}

	/** The kind of conversation a message is shown in. */
	public enum CATEGORY {
		Chat(1), GroupChat(2), DiscussChat(3), Study(4), Room(5), OneJoinToMyGroup(6), OneInviteMeToOtherGroup(7),
		OneInviteMeToHim(8);

		private final int value;

		CATEGORY(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static CATEGORY fromValue(int value) {
			for (CATEGORY c : values()) {
				if (c.value == value) {
					return c;
				}
			}
			return null;
		}
	}

	/** Sending state: Ing while on its way, Succ once acknowledged, Err on failure, Del once deleted. */
	public enum SENDSTATUS {
		Succ(0), Ing(1), Err(2), Del(3), Uploading(4), UploadFail(5);

		private final int value;

		SENDSTATUS(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static SENDSTATUS fromValue(int value) {
			for (SENDSTATUS s : values()) {
				if (s.value == value) {
					return s;
				}
			}
			return null;
		}
	}

	public enum READSTATUS {
		UnRead(0), Read(1);

		private final int value;

		READSTATUS(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static READSTATUS fromValue(int value) {
			for (READSTATUS r : values()) {
				if (r.value == value) {
					return r;
				}
			}
			return null;
		}
	}

	/** Whether a message stands (Normal), is being recalled (Recalling) or has been recalled (Recall). */
	public enum PROPERTY {
		Normal(0), Recalling(1), Recall(2);

		private final int value;

		PROPERTY(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static PROPERTY fromValue(int value) {
			for (PROPERTY p : values()) {
				if (p.value == value) {
					return p;
				}
			}
			return null;
		}
	}

	/**
	 * The sub sequence number of a message: STARTSN (0) for a top-level message; the others mark pieces
	 * that were fetched by sliding up or down, forwarded, or made by a local operation.
	 */
	public enum SUBSN {
		STARTSN(0), SLIP_UPPER(1), SLIP_DOWN(2), TRANSMIT(3), LOCALOTHEROPERATION(4);

		private final int value;

		SUBSN(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private int id;
	private long fromId;
	private DOMAIN fromDomain;
	private long toId;
	private DOMAIN toDomain;
	private long subjectId;
	private DOMAIN subjectDomain;
	private CATEGORY category;
	private int contentBy;
	private String content;
	private int contentType;
	private long createTime;
	private long serverMsgId;
	private SENDSTATUS sendStatus;
	private READSTATUS readStatus;
	private String briefText;
	private int subSn;
	private int voicePlayStatus;
	private PROPERTY property;
	private long operatorId;
	private long operatorTime;
	private Object contentObject;
	private byte[] contentByte;
	private Object fromObject;
	private String fromGroupNickName;
	private String operatorDisplayName;
	private String notificationType;
	private int transmitType;
	private int sharePageType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getFromId() {
		return fromId;
	}

	public void setFromId(long fromId) {
		this.fromId = fromId;
	}

	public DOMAIN getFromDomain() {
		return fromDomain;
	}

	public void setFromDomain(DOMAIN fromDomain) {
		this.fromDomain = fromDomain;
	}

	public long getToId() {
		return toId;
	}

	public void setToId(long toId) {
		this.toId = toId;
	}

	public DOMAIN getToDomain() {
		return toDomain;
	}

	public void setToDomain(DOMAIN toDomain) {
		this.toDomain = toDomain;
	}

	public long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	public DOMAIN getSubjectDomain() {
		return subjectDomain;
	}

	public void setSubjectDomain(DOMAIN subjectDomain) {
		this.subjectDomain = subjectDomain;
	}

	public CATEGORY getCategory() {
		return category;
	}

	public void setCategory(CATEGORY category) {
		this.category = category;
	}

	public int getContentBy() {
		return contentBy;
	}

	public void setContentBy(int contentBy) {
		this.contentBy = contentBy;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getServerMsgId() {
		return serverMsgId;
	}

	public void setServerMsgId(long serverMsgId) {
		this.serverMsgId = serverMsgId;
	}

	public SENDSTATUS getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(SENDSTATUS sendStatus) {
		this.sendStatus = sendStatus;
	}

	public READSTATUS getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(READSTATUS readStatus) {
		this.readStatus = readStatus;
	}

	public String getBriefText() {
		return briefText;
	}

	public void setBriefText(String briefText) {
		this.briefText = briefText;
	}

	public int getSubSn() {
		return subSn;
	}

	public void setSubSn(int subSn) {
		this.subSn = subSn;
	}

	public int getVoicePlayStatus() {
		return voicePlayStatus;
	}

	public void setVoicePlayStatus(int voicePlayStatus) {
		this.voicePlayStatus = voicePlayStatus;
	}

	public PROPERTY getProperty() {
		return property;
	}

	public void setProperty(PROPERTY property) {
		this.property = property;
	}

	public long getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(long operatorId) {
		this.operatorId = operatorId;
	}

	public long getOperatorTime() {
		return operatorTime;
	}

	public void setOperatorTime(long operatorTime) {
		this.operatorTime = operatorTime;
	}

	public Object getContentObject() {
		return contentObject;
	}

	public void setContentObject(Object contentObject) {
		this.contentObject = contentObject;
	}

	public byte[] getContentByte() {
		return contentByte;
	}

	public void setContentByte(byte[] contentByte) {
		this.contentByte = contentByte;
	}

	public Object getFromObject() {
		return fromObject;
	}

	public void setFromObject(Object fromObject) {
		this.fromObject = fromObject;
	}

	public String getFromGroupNickName() {
		return fromGroupNickName;
	}

	public void setFromGroupNickName(String fromGroupNickName) {
		this.fromGroupNickName = fromGroupNickName;
	}

	public String getOperatorDisplayName() {
		return operatorDisplayName;
	}

	public void setOperatorDisplayName(String operatorDisplayName) {
		this.operatorDisplayName = operatorDisplayName;
	}

	public String getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}

	public int getTransmitType() {
		return transmitType;
	}

	public void setTransmitType(int transmitType) {
		this.transmitType = transmitType;
	}

	public int getSharePageType() {
		return sharePageType;
	}

	public void setSharePageType(int sharePageType) {
		this.sharePageType = sharePageType;
	}
}

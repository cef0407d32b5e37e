/*
 * Holds the state of one chat group, filled by Gson from server JSON through the SerializedName
 * keys plus fields set only on the client, and merges newer partial copies into itself through
 * updateGroup. Most numeric fields start at -1 to mean not received, and updateGroup copies a
 * value only when the source holds something other than that marker, a null or an empty string.
 * Version counters only ever rise. Live-limit, chat-limit, user-protection and announcement
 * changes apply only when the source's matching need flag is set. supportLite and supportFull test
 * whether the key fields are filled, and getVendorKey picks the engine app id that matches
 * engine_type.
 */
package com.quavivik.ralnotor.model.business;

import android.support.annotation.Keep;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

import java.util.List;


@Keep

public class GroupVo{
	/**
	 * 群
	 * */
	public static final int GROUP_USER_PROTECTION_YES=1;    //  用户保护(1为开启)
	public static final int GROUP_USER_PROTECTION_NO=0;    //  用户保护(0为关闭)
	
	public static final int GROUP_LIVE_LIMITED_YES=1;       //    开麦状态限制(1为开启)
	public static final int GROUP_LIVE_LIMITED_NO=0;       //    开麦状态限制(0为关闭)
	
	public static final int GROUP_CHAT_LIMITED_YES=1;       //    群聊状态限制(1为开启)
	public static final int GROUP_CHAT_LIMITED_NO=0;       //    群聊状态限制(0为关闭)
	
	/**
	 * getVendorKey switches on these values: 1 returns engine_agora_appid, 2 returns engine_appid,
	 * and NORMAL (0) falls through to the empty string.
	 */
	public static final int GROUP_ENGINE_TYPE_NORMAL=0;       //   普通
	public static final int GROUP_ENGINE_TYPE_AGORA=1;       //   声网
	public static final int GROUP_ENGINE_TYPE_CLOUDRTC=2;       //  云动
	
	public static final int GROUP_FULL_YES=1;       //   群已满
	public static final int GROUP_FULL_NO=0;       //   群未满
	
	
	
	/**
	 * updateGroup treats DEFAULT (0) as unset, so only CONTENT or CHAT from a source overwrites
	 * this object's modality.
	 */
	public static final int GROUP_MODALITY_DEFAULT=0;       //  默认
	public static final int GROUP_MODALITY_CONTENT=1;       //  文字+语音
	public static final int GROUP_MODALITY_CHAT=2;       //   纯文字  
	/**
	 * 群类型（新建群）
	 * */
	public static final int GROUP_TYPE_NORMAL=0;
	public static final int GROUP_TYPE_VIP=1;
	public static final int GROUP_TYPE_ORG=2;
	public static final int GROUP_TYPE_SYS = 3;
	public static final int GROUP_TYPE_OS = 4;
	
	/**
	 * 群是否置顶
	 * */
	public static final int GROUP_TOP_YES=1;       //   置顶
	/**
	 * -1 is also the initial topStatus, which is why updateGroup skips a source that still holds
	 * it.
	 */
	public static final int GROUP_TOP_DEFAULT=-1;   //  默认（未获取-1，无数据）
	public static final int GROUP_TOP_NO=0;       //   不置顶
	/**
	 * 群是否已接入联赛
	 * */
	public static final int GROUP_LEAGUE_LINKED=0;       //   已接入
	/**
	 * Here LINKED is 0 and UNLINK is 1, the reverse of the YES=1 pattern of the other flag pairs;
	 * the hasLinkLeague field itself is a boolean.
	 */
	public static final int GROUP_LEAGUE_UNLINK=1;       //   未接入
	/**
	 * lite_ver
	 * */
	public static final int GROUP_LITE_VERSION_DEFAULT=-1;       //    -1是默认
	/**
	 * 是否需要消息通知，默认0，不处理
	 * */
	public static final int GROUP_NOTIFY_NO=-1;       //   不显示，即关闭
	/**
	 * notifyStatus starts at DEFAULT (0), and updateGroup skips a source at 0, so only -1 (off) or
	 * 1 (on) replaces the stored setting.
	 */
	public static final int GROUP_NOTIFY_DEFAULT=0;       //   默认
	public static final int GROUP_NOTIFY_YES=1;       //   开启 
	
	/**
	 * chatBegin, chatEnd and chatLimited are merged only when the source has isNeedChatLimited
	 * set.
	 */
	@SerializedName("chat_begin")
	private int chatBegin;
	@SerializedName("chat_end")
	private int chatEnd;
	@SerializedName("chat_limited")
	private boolean chatLimited;
	
	/**
	 * With no annotation Gson reads the key "id"; updateGroup never copies it, so a merge keeps
	 * this object's own id.
	 */
	private long id;
	/**
	 * -1 marks a value not yet received. Gson keeps the initializer when a key is absent because
	 * the implicit no-arg constructor runs, and updateGroup checks for -1 before it copies.
	 */
	private long groupId = -1;
	@SerializedName("showid")
	private long groupShowId = -1;
	/**
	 * 群主id
	 * */
	@SerializedName("owner")
	private long createId = -1;
	@SerializedName("create_time")
	private long createTime = -1;
	
	/**
	 * 群类型（新建群）
	 * */
	@SerializedName("type")
	private int groupType = -1;
	@SerializedName("member_count")
	private int memberCount = -1;
	/**
	 * Not read from a renamed key and never merged by updateGroup, so it changes only through its
	 * setter.
	 */
	private int offlineMsgCount = -1;
	private int managerLimit = -1;
	/**
	 * 加群方式
	 * */
	private int createType = -1;
	@SerializedName("member_limit")
	private int userLimit = -1;
	
	
	//用于更新群头像群简介tags等基本信息
	@SerializedName("name")
	private String groupName;
	/**
	 * 群介绍
	 * */
	@SerializedName("intro")
	private String groupIntro;
	/**
	 * Strings such as avatar, name, intro and tags are merged only when non-empty, so an empty
	 * value from the server never clears a known one.
	 */
	@SerializedName("avatar")
	private String groupAvatar;
	@SerializedName("tags")
	private String groupTags;
	/**
	 * 群公告
	 * */
	@SerializedName("announcement")
	private String groupComment;
	/**
	 * 群公告更新时间
	 * */
	@SerializedName("announcement_time")
	private long groupCommentTime = -1;
	
	
	/**
	 * 推流类型
	 * */
	@SerializedName("engine_type")
	private int engine_type =-1;
	/**
	 * 声网appid
	 * */
	@SerializedName("engine_agora_appid")
	private String engine_agora_appid;
	/**
	 * 云动appid
	 * */
	@SerializedName("engine_appid")
	private String engine_appid;
	/**
	 * 群是否已满
	 * */
	private boolean isFull;
	/**
	 * 置顶时间戳
	 * */
	private long isTopTime = -1;
	/**
	 * 置顶状态
	 * */
	private int topStatus = -1;
	/**
	 * 是否需要消息通知
	 * */
	private int notifyStatus = 0;
	@SerializedName("open_type")
	private int openType = -1;
	@SerializedName("verify_type")
	private int verifyType = -1;
	/**
	 * 群大类
	 * */
 	@SerializedName("category")
	private int category = -1;
	@SerializedName("activity_user_limit")
	private int activeUserLimit = -1;
	/**
	 * 用bit位保存所有app有关联的数据
	 * */
 	@SerializedName("app_bitmask")
	private int appBitmask = -1;
	
 	@SerializedName("other_bitmask")
	private int otherBitmask = -1;
	/**
	 * 群成员角色id
	 * */
	private int groupRole = -1;
	/**
	 * Starts at 0 rather than -1 and is never merged by updateGroup.
	 */
	private int userListCount;
	/**
	 * 是否已接入联赛
	 * */
 	@SerializedName("has_st")
	private boolean hasLinkLeague =false;
	
	/**
	 * updateGroup assigns the source's list reference itself, so after a merge both objects share
	 * one list.
	 */
	private List<TGroupUserVo> micUsers;
	
	private String newIntro;
	
	private boolean isPublic;
	
	private int modality;
	/*-----------------------版本号--------------------*/
	/**
	 * 服务端版本号
	 * */
	 @SerializedName("full_ver")
	private int version = -1;
	/**
	 * supportFull requires this to equal version. Both start at -1, so a fresh object passes that
	 * part of the test.
	 */
	private int localVersion = -1; 
 @SerializedName("lite_ver")
	private int liteVersion = -1;
	/**
	 * Merged by maximum in updateGroup, like the other three version counters; -1 matches
	 * GROUP_LITE_VERSION_DEFAULT.
	 */
	private int localLiteVersion = -1; 

 	/**
 	 * Gson fills this from live_limited, but updateGroup copies it only when the source's
 	 * isNeedLivelimited is true.
 	 */
 	@SerializedName("live_limited")
	private boolean livelimited=false;
	
	/**
	 * updateGroup resets this to false on the source after copying livelimited, so a given source
	 * applies its live limit once.
	 */
	private boolean isNeedLivelimited=false;
	
	/**
	 * Starts at -1 until set.
	 */
	@SerializedName("is_charge")
	private int isCharge = -1;
	
	/**
	 * price and userIdentity are never merged by updateGroup.
	 */
	private double price;
	
	private int userIdentity;
	
	/**
	 * Gates the chat-limit merge; unlike the live-limit and protection flags, updateGroup leaves
	 * it set on the source.
	 */
	private boolean isNeedChatLimited = false;

	

	@SerializedName("user_protection")
	private boolean isUserProtection=false;
	
	/**
	 * updateGroup clears this on the source once it has copied isUserProtection, as it does for
	 * isNeedLivelimited.
	 */
	private boolean isNeedUserProtection=false;

	/**
	 * Gates the announcement text and time in updateGroup; it starts false and updateGroup does
	 * not reset it.
	 */
	private boolean isNeedUpdateGroupComment;
	
	/**
	 * Merges a partial copy into this object field by field and changes the argument's
	 * isNeedLivelimited and isNeedUserProtection flags. It never touches id, offlineMsgCount,
	 * activeUserLimit, groupRole, userListCount, newIntro, isPublic, isFull, price or
	 * userIdentity.
	 */
	public void updateGroup(GroupVo groupVo){
		
		
		// Copied only when set, so a source with -1 ids keeps the known ids.
		if (groupVo.getGroupId()!=-1) {
			setGroupId(groupVo.getGroupId());
		}
		if (groupVo.getGroupShowId()!=-1) {
			setGroupShowId(groupVo.getGroupShowId());
		}
		if(!TextUtils.isEmpty(groupVo.getGroupAvatar())){
			setGroupAvatar(groupVo.getGroupAvatar());
		}
		
		if(groupVo.isNeedUpdateGroupComment){
			// Only null is skipped here, unlike the isEmpty checks used for other strings, so an
			// empty announcement does replace the stored one.
			if (groupVo.getGroupComment()!=null) {
				setGroupComment(groupVo.getGroupComment());
			}
			if (groupVo.getGroupCommentTime() != -1) {
				setGroupCommentTime(groupVo.getGroupCommentTime());
			}
		}
		
		if (groupVo.getCategory()!=-1) {
			setCategory(groupVo.getCategory());
		}
		
		
		// Any value other than -1, including 0, replaces the whole mask instead of being OR-ed
		// into the existing bits; otherBitmask below works the same way.
		if (groupVo.getAppBitmask()!=-1) {
			setAppBitmask(groupVo.getAppBitmask());
		}
		
		
		
		if (groupVo.getCreateId()!=-1) {	
			setCreateId(groupVo.getCreateId());
		}
		if (groupVo.getCreateTime()!=-1) {
			setCreateTime(groupVo.getCreateTime());
		}
		if (groupVo.getCreateType()!=-1) {
			setCreateType(groupVo.getCreateType());
		}
		if (!TextUtils.isEmpty(groupVo.getGroupIntro())) {
			setGroupIntro(groupVo.getGroupIntro());
		}
		if (!TextUtils.isEmpty(groupVo.getGroupName())) {
			setGroupName(groupVo.getGroupName());
		}
		
		
		if (!TextUtils.isEmpty(groupVo.getGroupTags())) {
			setGroupTags(groupVo.getGroupTags());
		}

		// groupType starts at -1, so a source that never received it is skipped.
		if (groupVo.getGroupType()!=-1) {
			setGroupType(groupVo.getGroupType());
			
		}
		
		if (groupVo.getIsTopTime()!=-1) {
			setIsTopTime(groupVo.getIsTopTime());
		}
		
		if (groupVo.getManagerLimit()!=-1) {
			setManagerLimit(groupVo.getManagerLimit());
		}
		if (groupVo.getMemberCount()!=-1) {
			setMemberCount(groupVo.getMemberCount());
		}
		
		// Example: a source with notifyStatus -1 (off) is copied, while 0 leaves this object's
		// setting unchanged.
		if (groupVo.getNotifyStatus()!=0) {
			setNotifyStatus(groupVo.getNotifyStatus());
		}
		
		if (groupVo.getOpenType()!=-1) {
			setOpenType(groupVo.getOpenType());
		}
		if (groupVo.getTopStatus()!=-1) {
			setTopStatus(groupVo.getTopStatus());
		}
		if (groupVo.getVerifyType()!=-1) {
			setVerifyType(groupVo.getVerifyType());
		}
		if (groupVo.getUserLimit()!=-1) {
			setUserLimit(groupVo.getUserLimit());
		}
		// engine_type decides which app id getVendorKey returns, so it is taken from any source
		// that received it.
		if (groupVo.getEngine_type()!=-1) {
			engine_type = groupVo.getEngine_type();
		}
		if (!TextUtils.isEmpty(groupVo.getEngine_agora_appid())) {
			this.engine_agora_appid = groupVo.getEngine_agora_appid();
		}
		if (!TextUtils.isEmpty(groupVo.getEngine_appid())) {
			this.engine_appid = groupVo.getEngine_appid();
		}
		
		if (groupVo.getOtherBitmask()!=-1) {
			setOtherBitmask(groupVo.getOtherBitmask());
		}
		
		// Copied with no guard, so a source whose has_st was absent or false turns this flag off.
		setHasLinkLeague(groupVo.isHasLinkLeague());
		if (groupVo.getNotifyStatus()!=GROUP_NOTIFY_DEFAULT) {
			setNotifyStatus(groupVo.getNotifyStatus());
		}
		if (groupVo.getTopStatus()!=GROUP_TOP_DEFAULT) {
			setTopStatus(groupVo.getTopStatus());
		}
		// Versions only move up: with this.version at 5, a source at 3 or -1 leaves 5, and a
		// source at 8 sets 8.
		if (groupVo.getVersion()>this.version) {
			setVersion(groupVo.getVersion());
		}
		if (groupVo.getLocalVersion()>this.localVersion) {
			setLocalVersion(groupVo.getLocalVersion());
		}
		if (groupVo.getLiteVersion()>this.liteVersion) {
			setLiteVersion(groupVo.getLiteVersion());
		}
		if (groupVo.getLocalLiteVersion()>this.localLiteVersion) {
			setLocalLiteVersion(groupVo.getLocalLiteVersion());
		}
		
		// isCharge starts at -1, so a source that never received it is skipped.
		if (groupVo.isCharge() != -1) {
			setCharge(groupVo.isCharge);
		}
		
		// Only null is skipped, so an empty list from the source replaces the current mic users.
		if (groupVo.getMicUsers() != null) {
			setMicUsers(groupVo.getMicUsers());
		}
		
		// The live limit applies only when the source flagged it, and the flag is then cleared on
		// the source, so a second merge of the same object skips it.
		if (groupVo.isNeedLivelimited){
				setLivelimited(groupVo.livelimited);
				groupVo.setNeedLivelimited(false);
		}
		
		// Inside the gate chatLimited is always copied, while begin and end are copied only when
		// they are not -1.
		if (groupVo.isNeedChatLimited){
			setChatLimited(groupVo.isChatLimited());
			if (groupVo.getChatBegin() != -1) {
				setChatBegin(groupVo.getChatBegin());
			}
			if (groupVo.getChatEnd() != -1) {
				setChatEnd(groupVo.getChatEnd());
			}
		}
		
		// Same pattern as the live limit: copy the value, then clear the source's need flag.
		if (groupVo.isNeedUserProtection){
			setUserProtection(groupVo.isUserProtection);
			groupVo.setNeedUserProtection(false);
		}
		
	
		
		if (groupVo.getEngine_type()!=-1) {
			setEngine_type(groupVo.getEngine_type());
		}
		if (!TextUtils.isEmpty(groupVo.getEngine_agora_appid())) {
			setEngine_agora_appid(groupVo.getEngine_agora_appid());
		}
		
		if (groupVo.getModality()!=GroupVo.GROUP_MODALITY_DEFAULT) {
			setModality(groupVo.getModality());
		}
		
	}
	

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getGroupId() {
		return groupId;
	}
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}
	
	
	public long getGroupShowId() {
		return groupShowId;
	}
	public void setGroupShowId(long groupShowId) {
		this.groupShowId = groupShowId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	
	public long getCreateId() {
		return createId;
	}
	public void setCreateId(long createId) {
		this.createId = createId;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getGroupType() {
		return groupType;
	}
	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}
	public int getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	
	
	public int getOfflineMsgCount() {
		return offlineMsgCount;
	}
	public void setOfflineMsgCount(int offlineMsgCount) {
		this.offlineMsgCount = offlineMsgCount;
	}
	public int getManagerLimit() {
		return managerLimit;
	}
	public void setManagerLimit(int managerLimit) {
		this.managerLimit = managerLimit;
	}
	public int getCreateType() {
		return createType;
	}
	public void setCreateType(int createType) {
		this.createType = createType;
	}
	public int getUserLimit() {
		return userLimit;
	}
	public void setUserLimit(int userLimit) {
		this.userLimit = userLimit;
	}
	public String getGroupIntro() {
		return groupIntro;
	}
	public void setGroupIntro(String groupIntro) {
		this.groupIntro = groupIntro;
	}
	public String getGroupAvatar() {
		return groupAvatar;
	}
	public void setGroupAvatar(String groupAvatar) {
		this.groupAvatar = groupAvatar;
	}
	
	public String getGroupTags() {
		return groupTags;
	}
	public void setGroupTags(String groupTags) {
		this.groupTags = groupTags;
	}
	
	
	public String getGroupComment() {
		return groupComment;
	}
	public void setGroupComment(String groupComment) {
		this.groupComment = groupComment;
	}
	public long getIsTopTime() {
		return isTopTime;
	}
	public void setIsTopTime(long isTopTime) {
		this.isTopTime = isTopTime;
	}
	
	public int getTopStatus() {
		return topStatus;
	}
	public void setTopStatus(int topStatus) {
		this.topStatus = topStatus;
	}
	
	
	public int getNotifyStatus() {
		return notifyStatus;
	}
	public void setNotifyStatus(int notifyStatus) {
		this.notifyStatus = notifyStatus;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public int getOpenType() {
		return openType;
	}
	public void setOpenType(int openType) {
		this.openType = openType;
	}
	
	
	public int getVerifyType() {
		return verifyType;
	}
	public void setVerifyType(int verifyType) {
		this.verifyType = verifyType;
	}
	public int getActiveUserLimit() {
		return activeUserLimit;
	}
	public void setActiveUserLimit(int activeUserLimit) {
		this.activeUserLimit = activeUserLimit;
	}
	public int getAppBitmask() {
		return appBitmask;
	}
	public void setAppBitmask(int appBitmask) {
		this.appBitmask = appBitmask;
	}

	public boolean isHasLinkLeague() {
		return hasLinkLeague;
	}
	public void setHasLinkLeague(boolean hasLinkLeague) {
		this.hasLinkLeague = hasLinkLeague;
	}
	
	public int getGroupRole() {
		return groupRole;
	}
	public void setGroupRole(int groupRole) {
		this.groupRole = groupRole;
	}
	public int getUserListCount() {
		return userListCount;
	}
	public void setUserListCount(int userListCount) {
		this.userListCount = userListCount;
	}
	
	
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public int getLocalVersion() {
		return localVersion;
	}
	public void setLocalVersion(int localVersion) {
		this.localVersion = localVersion;
	}
	public int getLiteVersion() {
		return liteVersion;
	}
	public void setLiteVersion(int liteVersion) {
		this.liteVersion = liteVersion;
	}
	public int getLocalLiteVersion() {
		return localLiteVersion;
	}
	public void setLocalLiteVersion(int localLiteVersion) {
		this.localLiteVersion = localLiteVersion;
	}
	
	public String getEngine_agora_appid() {
		return engine_agora_appid;
	}
	public void setEngine_agora_appid(String engine_agora_appid) {
		this.engine_agora_appid = engine_agora_appid;
	}
	
	

	/**
	 * Example: engine_type 1 returns engine_agora_appid, 2 returns engine_appid, and -1 or 0
	 * returns an empty string; the chosen id may still be null if it was never received.
	 */
	public String getVendorKey (){
		switch (engine_type) {
		case 1:
			return engine_agora_appid;
		case 2:
			return engine_appid;

		default:
			return "";
		}
	}

	public int getEngine_type (){
			return engine_type;
	}
	
	public void setEngine_type(int engine_type) {
		this.engine_type = engine_type;
	}
	
	public String getEngine_appid() {
		return engine_appid;
	}
	public void setEngine_appid(String engine_appid) {
		this.engine_appid = engine_appid;
	}
	public int getOtherBitmask() {
		return otherBitmask;
	}
	public void setOtherBitmask(int otherBitmask) {
		this.otherBitmask = otherBitmask;
	}
	
	/**
	 * Only a null name fails this test; an empty name passes, unlike in supportFull.
	 */
	public boolean supportLite(){
		return groupId != -1 && groupName != null;
	}
	
	/**
	 * Example: version 7 with localVersion 6 returns false even when engine_type, name and member
	 * count are all set.
	 */
	public boolean supportFull(){
		return version == localVersion  && engine_type != -1 && !TextUtils.isEmpty(groupName) && memberCount != -1;
	}

	public List<TGroupUserVo> getMicUsers() {
		return micUsers;
	}

	public void setMicUsers(List<TGroupUserVo> micUsers) {
		this.micUsers = micUsers;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public String getNewIntro() {
		return newIntro;
	}

	public void setNewIntro(String newIntro) {
		this.newIntro = newIntro;
	}

	public boolean isLivelimited() {
		return livelimited;
	}

	public void setLivelimited(boolean livelimited) {
		this.livelimited = livelimited;
	}

	public boolean isNeedLivelimited() {
		return isNeedLivelimited;
	}

	public void setNeedLivelimited(boolean isNeedLivelimited) {
		this.isNeedLivelimited = isNeedLivelimited;
	}

	/**
	 * Returns the int flag despite the boolean-style name; -1 means it was never received.
	 */
	public int isCharge() {
		return isCharge;
	}

	public void setCharge(int isCharge) {
		this.isCharge = isCharge;
	}

	/**
	 * Not annotated and not merged by updateGroup, so it keeps whatever was parsed or set on this
	 * object.
	 */
	public boolean isFull() {
		return isFull;
	}

	public void setFull(boolean isFull) {
		this.isFull = isFull;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}


	public int getUserIdentity() {
		return userIdentity;
	}

	public void setUserIdentity(int userIdentity) {
		this.userIdentity = userIdentity;
	}

	public boolean isNeedChatLimited() {
		return isNeedChatLimited;
	}

	public void setNeedChatLimited(boolean isNeedChatLimited) {
		this.isNeedChatLimited = isNeedChatLimited;
	}

	public int getChatBegin() {
		return chatBegin;
	}

	public void setChatBegin(int chatBegin) {
		this.chatBegin = chatBegin;
	}

	public boolean isChatLimited() {
		return chatLimited;
	}

	public void setChatLimited(boolean chatLimited) {
		this.chatLimited = chatLimited;
	}

	public int getChatEnd() {
		return chatEnd;
	}

	public void setChatEnd(int chatEnd) {
		this.chatEnd = chatEnd;
	}

	public boolean isUserProtection() {
		return isUserProtection;
	}

	public void setUserProtection(boolean isUserProtection) {
		this.isUserProtection = isUserProtection;
	}

	public boolean isNeedUserProtection() {
		return isNeedUserProtection;
	}

	public void setNeedUserProtection(boolean isNeedUserProtection) {
		this.isNeedUserProtection = isNeedUserProtection;
	}
	public long getGroupCommentTime() {
		return groupCommentTime;
	}

	public void setGroupCommentTime(long groupCommentTime) {
		this.groupCommentTime = groupCommentTime;
	}

	public boolean isNeedUpdateGroupComment() {
		return isNeedUpdateGroupComment;
	}

	public void setNeedUpdateGroupComment(boolean isNeedUpdateGroupComment) {
		this.isNeedUpdateGroupComment = isNeedUpdateGroupComment;
	}

	
	/**
	 * 0 (GROUP_MODALITY_DEFAULT) is the unset value that updateGroup ignores.
	 */
	public int getModality() {
		return modality;
	}


	public void setModality(int modality) {
		this.modality = modality;
	}

}

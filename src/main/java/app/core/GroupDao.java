/*
 * Keeps group records in the TB_GROUP table of a per-user SQLite database and converts them to and
 * from GroupVo. The constructor opens a writable and a readable handle once, and each method
 * checks its handle first, returning null, false or -1 when there is none. Writes go through
 * toContentValues, which leaves out fields holding a "not set" value, so updates keyed on GROUP_ID
 * change only the fields that were filled. Reads go through readGroup or readGroups, which copy
 * each column back and close the cursor. Some methods address rows by the local ID column and
 * others by GROUP_ID, so callers must pass the key each method matches.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivik.ralnotor.model.business.GroupVo;

import java.util.ArrayList;
import java.util.List;

public class GroupDao implements GroupStore {
	
	private final String tag = GroupDao.class.getSimpleName();
	
	/**
	 * Both handles come from the same helper and stay null if ChatDbHelper.getInstance returns
	 * null, which makes every later call return early.
	 */
	private SQLiteDatabase writableDb;
	private SQLiteDatabase readableDb;
	
	/**
	 * The helper is looked up per username, so each user's groups live in that user's own
	 * database.
	 */
	public GroupDao(Context context, String username) {
		ChatDbHelper dbHelper = ChatDbHelper.getInstance(context, username);
		if(dbHelper != null){
			writableDb = dbHelper.getWritableDatabase();
			readableDb = dbHelper.getReadableDatabase();
		}
	}
	
	@Override
	public GroupVo saveGroup(GroupVo group) {
		if(writableDb == null){
			return null;
		}
		ContentValues values = toContentValues(group);
		// insert returns the new row id, or -1 when the insert fails, and the id is narrowed to
		// int before it is checked.
		int id = (int)writableDb.insert("TB_GROUP", null, values);
		if(id < 0){
			group = null;
		} else {
			// The row id goes into the ID field, which is the key that deleteGroup and
			// getGroupById match on, as opposed to GROUP_ID.
			group.setId(id);
		}
		return group;
	}

	/**
	 * Sets the GROUP_ID of the row whose ID is the first argument to the second argument.
	 */
	@Override
	public boolean isMember(long groupid, long userid) {
		if(writableDb == null){
			return false;
		}
		// Both longs are placed straight into the SQL text; for example groupid 4 and userid 9
		// give "UPDATE TB_GROUP SET GROUP_ID = 9 where ID = 4". execSQL reports no row count, so
		// true is returned whenever the handle exists, even if no row has that ID.
		String sql = "UPDATE TB_GROUP SET GROUP_ID = " + userid + " where ID = " + groupid;
		writableDb.execSQL(sql);
		return true;
	}

	@Override
	public boolean deleteGroupVo(GroupVo group) {
		if(writableDb == null){
			return false;
		}
		if(group == null){
			return false;
		}
		ContentValues values = toContentValues(group);
		// Writes the group's set fields onto the row whose GROUP_ID matches and returns true only
		// when exactly one row changed. No match gives false, and so does more than one match,
		// although those rows are still updated.
		return updateRow(group.getGroupId(), values) == 1;
	}

	@Override
	public boolean containsGroup(GroupVo group) {
		if(writableDb == null){
			return false;
		}
		if(group == null){
			return false;
		}
		// Delegates to existsGroup, so the rows with this GROUP_ID are removed and true means at
		// least one row was deleted.
		return existsGroup(group.getGroupId());
	}

	@Override
	public boolean existsGroup(long id) {
		if(writableDb == null){
			return false;
		}
		// delete returns the number of rows removed; the id is bound as a string argument.
		return writableDb.delete("TB_GROUP", "GROUP_ID = ? ",
		        new String[] { Long.toString(id) }) > 0;
	}

	@Override
	public boolean removeGroups(List<Long> groupids){
		if(writableDb == null) return false;
		// A null or empty list returns false before any SQL is built, so the statement never gets
		// an empty "in ()" list.
		if(groupids == null || groupids.size() == 0){
			return false;
		}
		StringBuilder sb = new StringBuilder();
		// Ids are joined with commas and no trailing comma; for example [5, 7] becomes "GROUP_ID
		// in (5,7)". A null whereArgs is passed because the values are already inline.
		for (int i = 0; i < groupids.size(); i++) {
			sb.append(groupids.get(i));
			if (i != groupids.size() - 1) {
				sb.append(",");
			}
		}
		String whereClause = "GROUP_ID in ("+sb.toString()+")";
		return writableDb.delete("TB_GROUP", whereClause, null) > 0;
    }
	
	
	@Override
	public boolean deleteGroup(long id) {
		if(writableDb == null){
			return false;
		}
		// Matches the local ID column, while existsGroup deletes by GROUP_ID.
		return writableDb.delete("TB_GROUP", "ID = ? ",
		        new String[] { Long.toString(id) }) > 0;
	}

	@Override
	public GroupVo findGroup(long id) {
		// The id is turned into text and matched against GROUP_ID through getGroupByCode.
		return getGroupByCode(String.valueOf(id));
	}

	@Override
	public GroupVo getGroupByCode(String code) {
		if(readableDb == null){
			return null;
		}
		// A null or empty code returns null without a query.
		if(TextUtils.isEmpty(code)){
			return null;
		}
		String[] selectionArgs = { code };
		// readGroup uses only the first matching row and closes the cursor.
		Cursor c = readableDb.rawQuery("select * from TB_GROUP where  GROUP_ID = ?;", selectionArgs);
		return readGroup(c);
	}

	@Override
	public GroupVo getGroupById(long id) {
		// The id is turned into text and matched against the local ID column through
		// findGroupByName.
		return findGroupByName(String.valueOf(id));
	}

	@Override
	public GroupVo findGroupByName(String name) {
		if(readableDb == null){
			return null;
		}
		// A null or empty name returns null without a query.
		if(TextUtils.isEmpty(name)){
			return null;
		}
		String[] selectionArgs = { name };
		Cursor c = readableDb.rawQuery("select * from TB_GROUP where  ID = ?;", selectionArgs);
		return readGroup(c);
	}

	@Override
	public List<GroupVo> getAllGroups() {
		if(readableDb == null){
			return null;
		}
		Cursor c = readableDb.rawQuery("SELECT * FROM TB_GROUP", null);
		// Returns an empty list when the table has no rows, and null only when there is no
		// readable handle.
		return readGroups(c);
	}

	@Override
	public List<Integer> getJoinedGroupIds(){
		Cursor c = null;
		if(readableDb == null){
			return null;
		}
		// Collects the GROUP_ID of every row, duplicates included, read as int values; an empty
		// table gives an empty list.
		c = readableDb.rawQuery("SELECT GROUP_ID FROM TB_GROUP", null);
		try {
	        List<Integer> memberIds = new ArrayList<Integer>();
	        while (c.moveToNext()){
	        	memberIds.add(c.getInt(c.getColumnIndexOrThrow("GROUP_ID")));
		    }
	        return memberIds;
		} finally {
	        if (c != null) {
	            c.close();
	        }
	    }
    }
	
	@Override
	public void replaceGroups(List<GroupVo> groupList) {
		if(writableDb == null){
			return;
		}
		// All updates commit together. setTransactionSuccessful is reached only if the loop
		// finishes, so an exception rolls back every update and then propagates; a null groupList
		// throws inside the try.
		writableDb.beginTransaction();
		try {
			int count = groupList.size();
			for (int i = 0; i < count; i++) {
				GroupVo group = groupList.get(i);
				ContentValues values = toContentValues(group);
				// The updated row count is ignored, so a group with no row for its GROUP_ID is
				// neither written nor reported.
				updateRow(group.getGroupId(), values);
			}
			writableDb.setTransactionSuccessful();
		} finally {
			writableDb.endTransaction();
		}
	}
	
	@Override
	public boolean addGroups(List<GroupVo> groupList) {
		if(writableDb == null || groupList == null) return false;
		// The id list is read once before the loop and is not refreshed, so two entries in
		// groupList with the same new GROUP_ID are both inserted.
		List<Integer> memberIds = getJoinedGroupIds();
		try {
			writableDb.beginTransaction();
			for (GroupVo group : groupList) {
				// The long GROUP_ID is narrowed to int to match the list. A known id goes to
				// deleteGroupVo, which updates that row in place, and any other group is inserted
				// through saveGroup.
				if(group != null && memberIds !=null && memberIds.contains((int) group.getGroupId())){
					deleteGroupVo(group);
					continue;
				}
				saveGroup(group);
			}
			writableDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			writableDb.endTransaction();
		}
		return true;
	}

	/**
	 * Returns the number of rows whose GROUP_ID matches id, or -1 when there is no writable
	 * handle.
	 */
	private int updateRow(long id, ContentValues values) {
		if(writableDb == null){
			return -1;
		}
		return writableDb.update("TB_GROUP", values, "GROUP_ID = ? ",
		        new String[] { Long.toString(id) });
	}
	
	
	/**
	 * Returns null when the cursor is null or empty, and otherwise fills a GroupVo from the first
	 * row only. The cursor is closed in every case.
	 */
	private GroupVo readGroup(Cursor cursor) {
		GroupVo group = null;
		try {
			if (cursor != null && cursor.moveToFirst()) {
				group = new GroupVo();
				// getColumnIndexOrThrow throws if a column is missing. The catch below prints the
				// exception, and the GroupVo already created is returned with only the fields set
				// before the throw.
				int id = cursor.getColumnIndexOrThrow("ID");
				int groupId = cursor.getColumnIndexOrThrow("GROUP_ID");
				int name = cursor.getColumnIndexOrThrow("GROUP_NAME");
				int createId = cursor.getColumnIndexOrThrow("GROUP_CREATE_ID");
				int createTime = cursor.getColumnIndexOrThrow("GROUP_CREATE_TIME");
				
				int type = cursor.getColumnIndexOrThrow("GROUP_TYPE");
				int memberCount = cursor.getColumnIndexOrThrow("GROUP_MEMBER_COUNT");
				int offlineMsgCount = cursor.getColumnIndexOrThrow("GROUP_OFFLINE_MSG_COUNT");
				int userLimit = cursor.getColumnIndexOrThrow("GROUP_USER_LIMIT");
				int managerLimit = cursor.getColumnIndexOrThrow("GROUP_MANAGER_LIMIT");
				int createType = cursor.getColumnIndexOrThrow("GROUP_CREATE_TYPE");
				int intro = cursor.getColumnIndexOrThrow("GROUP_INTRO");
				int avatar = cursor.getColumnIndexOrThrow("GROUP_AVATAR");
				int tags = cursor.getColumnIndexOrThrow("GROUP_TAGS");
				int comment = cursor.getColumnIndexOrThrow("GROUP_COMMENT");
				int commentTime = cursor.getColumnIndexOrThrow("GROUP_COMMENT_TIME");
				int isTop = cursor.getColumnIndexOrThrow("GROUP_IS_TOP");
				int isTopTime = cursor.getColumnIndexOrThrow("GROUP_IS_TOP_TIME");
				int isNotify = cursor.getColumnIndexOrThrow("GROUP_IS_NOTIFY");
				int category = cursor.getColumnIndexOrThrow("GROUP_CATEGORY");
				int openType = cursor.getColumnIndexOrThrow("GROUP_OPEN_TYPE");
				int verifyType = cursor.getColumnIndexOrThrow("GROUP_VERIFY_TYPE");
				int activeUserLimit = cursor.getColumnIndexOrThrow("GROUP_ACTIVE_USER_LIMIT");
				int appBitMask = cursor.getColumnIndexOrThrow("GROUP_APP_BIT_MASK");
				int otherBitMask = cursor.getColumnIndexOrThrow("GROUP_OTHER_BIT_MASK");	
				int hasLinkLeague = cursor.getColumnIndexOrThrow("GROUP_HAS_LINK_LEAGUE");
				int groupShowId = cursor.getColumnIndexOrThrow("GROUP_SHOW_ID");
				int version = cursor.getColumnIndexOrThrow("GROUP_VERSION");
				int localVersion = cursor.getColumnIndexOrThrow("GROUP_LOCAL_VERSION");
				int liteVersion = cursor.getColumnIndexOrThrow("GROUP_LITE_VERSION");
				int localLiteVersion = cursor.getColumnIndexOrThrow("GROUP_LOCAL_LITE_VERSION");
				int isFull = cursor.getColumnIndexOrThrow("GROUP_IS_FULL");
				
				int price = cursor.getColumnIndexOrThrow("GROUP_PRICE");
				int isCharge = cursor.getColumnIndexOrThrow("GROUP_IS_CHARGE");
				
				int isliveLimited = cursor.getColumnIndexOrThrow("GROUP_LIVE_LIMITED");
				int isUserProtection = cursor.getColumnIndexOrThrow("GROUP_USER_PROTECTION");
				
				int isChatLimited = cursor.getColumnIndexOrThrow("GROUP_CHAT_LIMITED");
				int begin = cursor.getColumnIndexOrThrow("GROUP_CHAT_BEGIN");
				int end = cursor.getColumnIndexOrThrow("GROUP_CHAT_END");
				int modality = cursor.getColumnIndexOrThrow("GROUP_MODALITY");
				
				group.setId(cursor.getLong(id));
				group.setGroupId(cursor.getLong(groupId));
				group.setGroupName(cursor.getString(name));
				group.setCreateId(cursor.getInt(createId));
				group.setCreateTime(cursor.getLong(createTime));
				
				group.setGroupType(cursor.getInt(type));
				group.setMemberCount(cursor.getInt(memberCount));
				group.setOfflineMsgCount(cursor.getInt(offlineMsgCount));
				group.setUserLimit(cursor.getInt(userLimit));
				group.setManagerLimit(cursor.getInt(managerLimit));
				group.setCreateType(cursor.getInt(createType));
				group.setGroupIntro(cursor.getString(intro));
				group.setGroupAvatar(cursor.getString(avatar));
				group.setGroupTags(cursor.getString(tags));
				group.setGroupComment(cursor.getString(comment));
				group.setGroupCommentTime(cursor.getLong(commentTime));
				group.setTopStatus(cursor.getInt(isTop));
				group.setIsTopTime(cursor.getLong(isTopTime));
				group.setNotifyStatus(cursor.getInt(isNotify));
				group.setCategory(cursor.getInt(category));
				group.setOpenType(cursor.getInt(openType));
				group.setVerifyType(cursor.getInt(verifyType));
				group.setActiveUserLimit(cursor.getInt(activeUserLimit));
				group.setAppBitmask(cursor.getInt(appBitMask));
				group.setOtherBitmask(cursor.getInt(otherBitMask));
				// A stored 0 is read as true; toContentValues writes true as 0, so the value comes
				// back the same after a save and a load.
				group.setHasLinkLeague(cursor.getInt(hasLinkLeague)==0);
				group.setGroupShowId(cursor.getLong(groupShowId));
				group.setVersion(cursor.getInt(version));
				group.setLocalVersion(cursor.getInt(localVersion));
				group.setLiteVersion(cursor.getInt(liteVersion));
				group.setLocalLiteVersion(cursor.getInt(localLiteVersion));
				// The other boolean columns here use 1 for true and anything else for false.
				group.setFull(cursor.getInt(isFull)==1);
				
				group.setPrice(cursor.getDouble(price));
				group.setCharge(cursor.getInt(isCharge));
				group.setLivelimited(cursor.getInt(isliveLimited)==1);
				group.setUserProtection(cursor.getInt(isUserProtection)==1);
				group.setChatLimited(cursor.getInt(isChatLimited)==1);
				group.setChatBegin(cursor.getInt(begin));
				group.setChatEnd(cursor.getInt(end));
				group.setModality(cursor.getInt(modality));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return group;
	}
	
	/**
	 * The cursor must not be null, because moveToNext is called before the null check in finally.
	 * An exception stops the loop, and the groups read so far are still returned.
	 */
	private List<GroupVo> readGroups(Cursor cursor) {
		List<GroupVo> groups = new ArrayList<GroupVo>();
		try {
			while(cursor.moveToNext()){
				GroupVo group = new GroupVo();
				// Column indexes are looked up again for each row, and each field is read the same
				// way as in readGroup.
				int id = cursor.getColumnIndexOrThrow("ID");
				int groupId = cursor.getColumnIndexOrThrow("GROUP_ID");
				int name = cursor.getColumnIndexOrThrow("GROUP_NAME");
				int createId = cursor.getColumnIndexOrThrow("GROUP_CREATE_ID");
				int createTime = cursor.getColumnIndexOrThrow("GROUP_CREATE_TIME");
				
				int type = cursor.getColumnIndexOrThrow("GROUP_TYPE");
				int memberCount = cursor.getColumnIndexOrThrow("GROUP_MEMBER_COUNT");
				int offlineMsgCount = cursor.getColumnIndexOrThrow("GROUP_OFFLINE_MSG_COUNT");
				int userLimit = cursor.getColumnIndexOrThrow("GROUP_USER_LIMIT");
				int managerLimit = cursor.getColumnIndexOrThrow("GROUP_MANAGER_LIMIT");
				int createType = cursor.getColumnIndexOrThrow("GROUP_CREATE_TYPE");
				int intro = cursor.getColumnIndexOrThrow("GROUP_INTRO");
				int avatar = cursor.getColumnIndexOrThrow("GROUP_AVATAR");
				int tags = cursor.getColumnIndexOrThrow("GROUP_TAGS");
				int comment = cursor.getColumnIndexOrThrow("GROUP_COMMENT");
				int commentTime = cursor.getColumnIndexOrThrow("GROUP_COMMENT_TIME");
				int isTop = cursor.getColumnIndexOrThrow("GROUP_IS_TOP");
				int isTopTime = cursor.getColumnIndexOrThrow("GROUP_IS_TOP_TIME");
				int isNotify = cursor.getColumnIndexOrThrow("GROUP_IS_NOTIFY");
				int category = cursor.getColumnIndexOrThrow("GROUP_CATEGORY");
				int openType = cursor.getColumnIndexOrThrow("GROUP_OPEN_TYPE");
				int verifyType = cursor.getColumnIndexOrThrow("GROUP_VERIFY_TYPE");
				int activeUserLimit = cursor.getColumnIndexOrThrow("GROUP_ACTIVE_USER_LIMIT");
				int appBitMask = cursor.getColumnIndexOrThrow("GROUP_APP_BIT_MASK");
				int otherBitMask = cursor.getColumnIndexOrThrow("GROUP_OTHER_BIT_MASK");	
				int hasLinkLeague = cursor.getColumnIndexOrThrow("GROUP_HAS_LINK_LEAGUE");	
				int groupShowId = cursor.getColumnIndexOrThrow("GROUP_SHOW_ID");	
				int version = cursor.getColumnIndexOrThrow("GROUP_VERSION");	
				int localVersion = cursor.getColumnIndexOrThrow("GROUP_LOCAL_VERSION");
				int liteVersion = cursor.getColumnIndexOrThrow("GROUP_LITE_VERSION");
				int localLiteVersion = cursor.getColumnIndexOrThrow("GROUP_LOCAL_LITE_VERSION");
				int isFull = cursor.getColumnIndexOrThrow("GROUP_IS_FULL");
				
				int price = cursor.getColumnIndexOrThrow("GROUP_PRICE");
				int isCharge = cursor.getColumnIndexOrThrow("GROUP_IS_CHARGE");
				
				int isliveLimited = cursor.getColumnIndexOrThrow("GROUP_LIVE_LIMITED");
				int isUserProtection = cursor.getColumnIndexOrThrow("GROUP_USER_PROTECTION");
				
				int isChatLimited = cursor.getColumnIndexOrThrow("GROUP_CHAT_LIMITED");
				int begin = cursor.getColumnIndexOrThrow("GROUP_CHAT_BEGIN");
				int end = cursor.getColumnIndexOrThrow("GROUP_CHAT_END");
				
				int modality = cursor.getColumnIndexOrThrow("GROUP_MODALITY");
				
				group.setId(cursor.getLong(id));
				group.setGroupId(cursor.getLong(groupId));
				group.setGroupName(cursor.getString(name));
				group.setCreateId(cursor.getInt(createId));
				group.setCreateTime(cursor.getLong(createTime));
				
				group.setGroupType(cursor.getInt(type));
				group.setMemberCount(cursor.getInt(memberCount));
				group.setOfflineMsgCount(cursor.getInt(offlineMsgCount));
				group.setUserLimit(cursor.getInt(userLimit));
				group.setManagerLimit(cursor.getInt(managerLimit));
				group.setCreateType(cursor.getInt(createType));
				group.setGroupIntro(cursor.getString(intro));
				group.setGroupAvatar(cursor.getString(avatar));
				group.setGroupTags(cursor.getString(tags));
				group.setGroupComment(cursor.getString(comment));
				group.setGroupCommentTime(cursor.getLong(commentTime));
				group.setTopStatus(cursor.getInt(isTop));
				group.setIsTopTime(cursor.getLong(isTopTime));
				group.setNotifyStatus(cursor.getInt(isNotify));
				group.setCategory(cursor.getInt(category));
				group.setOpenType(cursor.getInt(openType));
				group.setVerifyType(cursor.getInt(verifyType));
				group.setActiveUserLimit(cursor.getInt(activeUserLimit));
				group.setAppBitmask(cursor.getInt(appBitMask));
				group.setOtherBitmask(cursor.getInt(otherBitMask));
				// Here too a stored 0 becomes true, matching how toContentValues writes the flag.
				group.setHasLinkLeague(cursor.getInt(hasLinkLeague)==0);
				group.setGroupShowId(cursor.getLong(groupShowId));
				group.setVersion(cursor.getInt(version));
				group.setLocalVersion(cursor.getInt(localVersion));
				group.setLiteVersion(cursor.getInt(liteVersion));
				group.setLocalLiteVersion(cursor.getInt(localLiteVersion));
				group.setFull(cursor.getInt(isFull)==1);
				
				group.setPrice(cursor.getDouble(price));
				group.setCharge(cursor.getInt(isCharge));
				group.setLivelimited(cursor.getInt(isliveLimited)==1);
				group.setUserProtection(cursor.getInt(isUserProtection)==1);
				group.setChatLimited(cursor.getInt(isChatLimited)==1);
				group.setChatBegin(cursor.getInt(begin));
				group.setChatEnd(cursor.getInt(end));
				group.setModality(cursor.getInt(modality));
				
				groups.add(group);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return groups;
	}
	
	
	/**
	 * Builds the column values to write. Most numeric fields use -1 to mean "not set" and are left
	 * out, so an insert keeps the column default and an update keeps the stored value. A null
	 * group yields null.
	 */
	private ContentValues toContentValues(GroupVo group) {
		if (group == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		// For example, a group with groupId 12, an empty name and createId -1 puts GROUP_ID = 12
		// but no GROUP_NAME or GROUP_CREATE_ID, plus the columns that are always written.
		if (group.getGroupId() != -1) {
			values.put("GROUP_ID", group.getGroupId());
		}
		if (!TextUtils.isEmpty(group.getGroupName())) {
			values.put("GROUP_NAME", group.getGroupName());
		}
		if (group.getCreateId() != -1) {
			values.put("GROUP_CREATE_ID", group.getCreateId());
		}
		if (group.getCreateTime() != -1) {
			values.put("GROUP_CREATE_TIME", group.getCreateTime());
		}
		
		// GROUP_TYPE has no "not set" check, so every write stores it.
		values.put("GROUP_TYPE", group.getGroupType());
		if (group.getMemberCount() != -1) {
			values.put("GROUP_MEMBER_COUNT", group.getMemberCount());
		}	
		if (group.getOfflineMsgCount() != -1) {
			values.put("GROUP_OFFLINE_MSG_COUNT", group.getOfflineMsgCount());
		}
		if (group.getUserLimit() != -1) {
			values.put("GROUP_USER_LIMIT", group.getUserLimit());
		}
		if (group.getManagerLimit() != -1) {
			values.put("GROUP_MANAGER_LIMIT", group.getManagerLimit());
		}
		if (group.getCreateType() != -1) {
			values.put("GROUP_CREATE_TYPE", group.getCreateType());
		}
		// Intro, tags and comment are skipped only when null, so an empty string is written and
		// clears the column. Name and avatar are skipped when empty too.
		if (group.getGroupIntro() != null) {
			values.put("GROUP_INTRO", group.getGroupIntro());
		}
		if (!TextUtils.isEmpty(group.getGroupAvatar())) {
			values.put("GROUP_AVATAR", group.getGroupAvatar());
		}
		if (group.getGroupTags() != null) {
			values.put("GROUP_TAGS", group.getGroupTags());
		}
		if (group.getGroupComment() != null) {
			values.put("GROUP_COMMENT", group.getGroupComment());
		}
		if (group.getGroupCommentTime() != -1) {
			values.put("GROUP_COMMENT_TIME", group.getGroupCommentTime());
		}
		if (group.getTopStatus() != -1) {
			values.put("GROUP_IS_TOP", group.getTopStatus());
		}
		// The top time is written only when the top status is also set, so a time alone never
		// changes the stored time.
		if(group.getTopStatus() != -1 && group.getIsTopTime() != -1){
			values.put("GROUP_IS_TOP_TIME", group.getIsTopTime());
		}
		// For the notify status, and for modality below, 0 rather than -1 means "not set", so 0
		// can never be written for either through this method.
		if (group.getNotifyStatus() != 0) {
			values.put("GROUP_IS_NOTIFY", group.getNotifyStatus());
		}
		if (group.getCategory() != -1) {
			values.put("GROUP_CATEGORY", group.getCategory());
		}
		if (group.getOpenType() != -1) {
			values.put("GROUP_OPEN_TYPE", group.getOpenType());
		}
		if (group.getVerifyType() != -1) {
			values.put("GROUP_VERIFY_TYPE", group.getVerifyType());
		}
		if(group.getActiveUserLimit() != -1){
			values.put("GROUP_ACTIVE_USER_LIMIT", group.getActiveUserLimit());
		}
		if(group.getAppBitmask() != -1){
			values.put("GROUP_APP_BIT_MASK", group.getAppBitmask());
		}
		if(group.getOtherBitmask() != -1){
			values.put("GROUP_OTHER_BIT_MASK", group.getOtherBitmask());
		}
		// True is stored as 0 and false as 1, which readGroup and readGroups reverse when reading.
		values.put("GROUP_HAS_LINK_LEAGUE", group.isHasLinkLeague()?0:1);
		if(group.getGroupShowId()!= -1){
			values.put("GROUP_SHOW_ID", group.getGroupShowId());
		}
		if(group.getVersion()!= -1){
			values.put("GROUP_VERSION", group.getVersion());
		}
		if(group.getLocalVersion()!= -1){
			values.put("GROUP_LOCAL_VERSION", group.getLocalVersion());
		}
		if(group.getLiteVersion()!= -1){
			values.put("GROUP_LITE_VERSION", group.getLiteVersion());
		}
		if(group.getLocalLiteVersion()!= -1){
			values.put("GROUP_LOCAL_LITE_VERSION", group.getLocalLiteVersion());
		}
		// This flag and the live-limited, user-protection and chat-limited flags are always
		// written as 1 or 0, so each update resets them to the values held in the GroupVo.
		if(group.isFull()){
			values.put("GROUP_IS_FULL", 1);
		}else{
			values.put("GROUP_IS_FULL", 0);
		}
		
		if(group.getPrice()!= -1){
			values.put("GROUP_PRICE", group.getPrice());
		}
		// isCharge returns a number with -1 as "not set", unlike the boolean flags around it.
		if(group.isCharge()!= -1){
			values.put("GROUP_IS_CHARGE", group.isCharge());
		}
		if(group.isLivelimited()){
			values.put("GROUP_LIVE_LIMITED", 1);
		}else{
			values.put("GROUP_LIVE_LIMITED", 0);
		}
		if(group.isUserProtection()){
			values.put("GROUP_USER_PROTECTION", 1);
		}else{
			values.put("GROUP_USER_PROTECTION", 0);
		}
		if(group.isChatLimited()){
			values.put("GROUP_CHAT_LIMITED", 1);
		}else{
			values.put("GROUP_CHAT_LIMITED", 0);
		}
		if(group.getChatBegin() != -1){
			values.put("GROUP_CHAT_BEGIN", group.getChatBegin());
		}
		if(group.getChatEnd() != -1){
			values.put("GROUP_CHAT_END", group.getChatEnd());
		}
		if(group.getModality() != 0){
			values.put("GROUP_MODALITY", group.getModality());
		}
		
		return values;
	}

}

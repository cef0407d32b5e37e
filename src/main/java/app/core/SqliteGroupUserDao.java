/*
 * Keeps group membership rows in TB_GROUP_USER, each matched by a group id and user id pair, and
 * maps them to GroupUserVo objects. Writes go through toContentValues, which leaves out fields
 * holding -1 or null, so an update only overwrites the columns the caller set. Single reads use
 * readOne. The group listing uses readList over a LEFT JOIN with TB_USER, which adds user and nick
 * names. saveGroupUsers reads the stored group ids once, then updates or inserts each user inside
 * one transaction. When the helper is unavailable both handles stay null, and methods return
 * false, null or nothing.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivik.ralnotor.model.business.GroupUserVo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Group的Relation表接口
 * 
 */
public class SqliteGroupUserDao implements GroupUserStore {

	private final String tag = SqliteGroupUserDao.class.getSimpleName();

	private SQLiteDatabase writableDb;
	private SQLiteDatabase readableDb;

	/**
	 * Both handles come from one helper. When getInstance yields null, they stay null and every
	 * method takes its early return.
	 */
	public SqliteGroupUserDao(Context context, String userId) {
		ChatDbHelper chatDbHelper = ChatDbHelper.getInstance(context, userId);
		if (chatDbHelper != null) {
			writableDb = chatDbHelper.getWritableDatabase();
			readableDb = chatDbHelper.getReadableDatabase();
		}
	}

	@Override
	public boolean addGroupUser(GroupUserVo user) {
		if (writableDb == null) {
			return false;
		}

		ContentValues contentValues = toContentValues(user);
		// insert gives the new row id or -1, so a positive value means the row was stored.
		if ((int) writableDb.insert("TB_GROUP_USER", null, contentValues) > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean updateGroupUser(GroupUserVo user) {
		if (writableDb == null) {
			return false;
		}

		if (user == null) {
			return false;
		}

		ContentValues contentValues = toContentValues(user);

		// The WHERE clause uses the ids from user even when toContentValues leaves GROUP_ID or
		// USER_ID out because they are -1.
		int result = updateRow(user.getGroupId(), user.getUserId(), contentValues);

		// Only exactly one changed row counts as success. No match gives false, and several
		// matching rows are all updated yet still give false.
		return (result == 1);
	}

	@Override
	public GroupUserVo getGroupUser(long groupId, long userId) {
		if (readableDb == null) {
			return null;
		}
		// readOne needs only the five TB_GROUP_USER columns, so a plain select of this table is
		// enough here.
		String sql = "select * from TB_GROUP_USER where  GROUP_ID = ? and USER_ID = ?";
		String[] selectionArgs = new String[] { String.valueOf(groupId), String.valueOf(userId) };
		Cursor cursor = readableDb.rawQuery(sql, selectionArgs);

		return readOne(cursor);
	}

	@Override
	public List<GroupUserVo> getGroupUsers(long groupId) {
		// Columns are aliased to plain names because readList looks them up by name. The LEFT JOIN
		// keeps members with no TB_USER row, and their USER_NAME and NICK_NAME then read as null.
		String sql = "SELECT a.ID as ID,a.GROUP_ID as GROUP_ID,a.USER_GROUP_CARD as USER_GROUP_CARD,a.USER_IDENTITY as USER_IDENTITY,a.USER_ID as USER_ID,b.USER_NAME as USER_NAME,b.NICK_NAME as NICK_NAME \n" +
				"FROM TB_GROUP_USER AS a\n" +
				"LEFT JOIN TB_USER AS b\n" +
				"ON a.USER_ID=B.USER_ID\n" +
				"WHERE a.GROUP_ID=?;";
		if (readableDb == null) {
			return null;
		}
		Cursor cursor = readableDb.rawQuery(sql, new String[] { String.valueOf(groupId) });

		return readList(cursor);
	}

	@Override
	public boolean isGroupUser(long groupId, long userId) {
		if (writableDb == null) {
			return false;
		}
		String[] args = new String[] { String.valueOf(groupId), String.valueOf(userId) };
		// Deletes the membership row for this group and user, and reports true when a row was
		// removed; it does more than check whether the row exists.
		if (writableDb.delete("TB_GROUP_USER", "GROUP_ID = ? and USER_ID = ?", args) > 0) {
			return true;
		}

		return false;
	}

	@Override
	public boolean clearGroup(long groupId) {
		if (writableDb == null) {
			return false;
		}
		String[] args = new String[] { String.valueOf(groupId) };
		// Removes every member of the group in one statement.
		if (writableDb.delete("TB_GROUP_USER", "GROUP_ID = ?", args) > 0) {
			return true;
		}

		return false;
	}

	@Override
	public boolean removeGroupUsers(List<Long> groupIdArray) {

		if (writableDb == null) {
			return false;
		}
		if (groupIdArray == null || groupIdArray.size() == 0) {
			return false;
		}

		// The ids are joined with commas, so [3, 7] gives GROUP_ID in (3,7). The empty list is
		// rejected above because it would give an empty IN list.
		StringBuilder whereIn = new StringBuilder();
		for (int i = 0; i < groupIdArray.size(); i++) {
			whereIn.append(groupIdArray.get(i));
			if (i != groupIdArray.size() - 1) {
				whereIn.append(",");
			}
		}
		String sqlWhereIn = "GROUP_ID in (" + whereIn.toString() + ")";

		if (writableDb.delete("TB_GROUP_USER", sqlWhereIn, null) > 0) {
			return true;
		}

		return false;

	}

	@Override
	public void saveGroupUsers(List<GroupUserVo> users) {
		if (writableDb == null || users == null || users.size() == 0){
			return;
		}

		// This is read before the transaction starts. A user is updated when any stored row
		// already has the same GROUP_ID and the update matches a row, and inserted otherwise. If
		// the read returns null, every user is inserted.
		final Set<Long> groupIds = queryGroupIds();

		// Every update and insert shares this transaction, including inserts made through
		// addGroupUser on the same handle. An exception skips setTransactionSuccessful, so
		// endTransaction rolls the whole batch back.
		try {
			writableDb.beginTransaction();
			for (int i = 0; i < users.size(); i++) {
				GroupUserVo vo = users.get(i);
				// The set is not updated inside the loop, so any further user of a group that was
				// absent before the call is also inserted directly.
				if (groupIds != null && groupIds.contains(vo.getGroupId())) {
					// The update returns 0 when the group exists but this user has no row in it
					// yet, and the user is then inserted instead.
					if (updateRow(vo.getGroupId(), vo.getUserId(), toContentValues(vo)) == 0) {
						addGroupUser(vo);
					}
				} else {
					addGroupUser(vo);
				}
			}

			writableDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			writableDb.endTransaction();
		}
	}

	/**
	 * Collects the distinct group ids currently stored. Any read error, such as a GROUP_ID that
	 * does not parse as a number, gives null rather than a partial set.
	 */
	private Set<Long> queryGroupIds() {
		if (readableDb == null) {
			return null;
		}
		final String sql = "select GROUP_ID from TB_GROUP_USER";
		Set<Long> groupIds = null;

		Cursor cursor = readableDb.rawQuery(sql, null);
		try {
			groupIds = new HashSet<Long>();
			while (cursor.moveToNext()) {
				groupIds.add(Long.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("GROUP_ID"))));
			}
		} catch (Exception e) {
			e.printStackTrace();
			groupIds = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return groupIds;
	}

	private int updateRow(long groupId, long userId, ContentValues contentValues) {
		if (writableDb == null) {
			// -1 is neither 0 nor 1, so updateGroupUser reports false and saveGroupUsers does not
			// fall back to an insert.
			return -1;
		}

		int result = writableDb.update("TB_GROUP_USER", 
				contentValues, 
				"GROUP_ID = ? and USER_ID = ?",
				new String[] {Long.toString(groupId), String.valueOf(userId) });
		return result;
	}

	/**
	 * Reads only the first row and always closes the cursor. It returns null when there is no row
	 * or a column lookup throws.
	 */
	private GroupUserVo readOne(Cursor cursor) {

		GroupUserVo vo = null;

		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					vo = new GroupUserVo();
					int indexId = cursor.getColumnIndexOrThrow("ID");
					int indexGroupId = cursor.getColumnIndexOrThrow("GROUP_ID");
					int indexUserId = cursor.getColumnIndexOrThrow("USER_ID");
					int indexUserCard = cursor.getColumnIndexOrThrow("USER_GROUP_CARD");
					int indexIdentity = cursor.getColumnIndexOrThrow("USER_IDENTITY");
					vo.setId(cursor.getLong(indexId));
					vo.setGroupId(cursor.getLong(indexGroupId));
					vo.setUserId(cursor.getInt(indexUserId));
					vo.setUserCard(cursor.getString(indexUserCard));
					vo.setIdentity(GroupUserVo.IDENTITY.fromValue(cursor.getInt(indexIdentity)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			vo = null;

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return vo;
	}

	/**
	 * Requires the USER_NAME and NICK_NAME columns, so it fits the joined query in getGroupUsers
	 * but not a plain select of TB_GROUP_USER.
	 */
	private List<GroupUserVo> readList(Cursor cursor) {
		List<GroupUserVo> voList = new ArrayList<GroupUserVo>();
		GroupUserVo vo = null;

		try {
			while (cursor.moveToNext()) {
				vo = new GroupUserVo();
				int indexId = cursor.getColumnIndexOrThrow("ID");
				int indexGroupId = cursor.getColumnIndexOrThrow("GROUP_ID");
				int indexUserId = cursor.getColumnIndexOrThrow("USER_ID");
				int indexUserCard = cursor.getColumnIndexOrThrow("USER_GROUP_CARD");
				int indexIdentity = cursor.getColumnIndexOrThrow("USER_IDENTITY");
                int indexUserName = cursor.getColumnIndexOrThrow("USER_NAME");
                int indexNickName = cursor.getColumnIndexOrThrow("NICK_NAME");
				vo.setId(cursor.getLong(indexId));
				vo.setGroupId(cursor.getLong(indexGroupId));
				vo.setUserId(cursor.getInt(indexUserId));
				vo.setUserCard(cursor.getString(indexUserCard));
				vo.setIdentity(GroupUserVo.IDENTITY.fromValue(cursor.getInt(indexIdentity)));
                vo.setUserName(cursor.getString(indexUserName));
                vo.setNickName(cursor.getString(indexNickName));
				voList.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();

			// A failure on any row discards the earlier rows and returns an empty list, never
			// null.
			voList = new ArrayList<GroupUserVo>();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return voList;
	}

	private ContentValues toContentValues(GroupUserVo vo) {
		if (vo == null) {
			return null;
		}
		ContentValues contentValues = new ContentValues();
		// -1 marks an unset id, and null marks an unset card or identity. Fields left out keep
		// their stored value on update and are not given on insert.
		if (vo.getGroupId() != -1) {
			contentValues.put("GROUP_ID", vo.getGroupId());
		}
		if (vo.getUserId() != -1) {
			contentValues.put("USER_ID", vo.getUserId());
		}
		if (vo.getUserCard() != null) {
			contentValues.put("USER_GROUP_CARD", vo.getUserCard());
		}
		if (vo.getIdentity() != null) {
			contentValues.put("USER_IDENTITY", vo.getIdentity().getValue());
		}

		return contentValues;

	}
}

/*
 * Keeps RoomVo records in TB_ROOM, where each row has a local ID assigned on insert and a separate
 * ROOM_ID. Writes build their values through toContentValues, which leaves out unset fields, so an
 * update touches only the columns a room actually carries. Reads turn cursors into rooms through
 * readRoom for one row or readRooms for all, and both close the cursor. saveRooms ties these
 * together: it reads the stored ROOM_IDs, then inside one transaction replaces known rooms and
 * inserts new ones. Every public method returns null or false without touching the database when
 * the handle it needs is missing.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivik.ralnotor.model.business.RoomVo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SqliteRoomDao implements RoomDao {

	private final String tag = SqliteRoomDao.class.getSimpleName();
	private SQLiteDatabase writableDb;
	private SQLiteDatabase readableDb;

	/**
	 * path is passed to ChatDbHelper.getInstance. When that returns null, both handles stay null
	 * and the null guards in each method take over.
	 */
	public SqliteRoomDao(Context context, String path) {
		ChatDbHelper dbHelper = ChatDbHelper.getInstance(context, path);

		if (dbHelper != null) {
			this.writableDb = dbHelper.getWritableDatabase();
			this.readableDb = dbHelper.getReadableDatabase();
		}
	}

	/**
	 * insert returns the new row ID, or -1 on failure. The ID is narrowed to int and stored on the
	 * same room object, which is returned; a failure returns null instead. For example, a returned
	 * row ID of 7 gives the room an ID of 7.
	 */
	@Override
	public RoomVo insertRoom(RoomVo room) {
		if (writableDb == null) {
			return null;
		}

		ContentValues cv = toContentValues(room);
		int id = (int) writableDb.insert("TB_ROOM", null, cv);
		if (id < 0) {
			room = null;
		} else {
			room.setId(id);
		}

		return room;
	}

	/**
	 * Returns the same list it was given, whether or not the transaction commits; inserted rooms
	 * get their local IDs from insertRoom. The stored ROOM_IDs are read once before the loop, so
	 * two new rooms sharing a ROOM_ID in one list are both inserted.
	 */
	@Override
	public List<RoomVo> saveRooms(List<RoomVo> rooms) {
		if (rooms == null) {
			return null;
		}

		if (writableDb == null) {
			return null;
		}

		try {
			Set<Long> roomIds = getRoomIds();

			// Any exception skips setTransactionSuccessful, so endTransaction rolls back every
			// insert and replace made in the loop.
			writableDb.beginTransaction();
			// 先将room插入到Room表中
			for (RoomVo room : rooms) {
				// 已存在
				if (roomIds != null && roomIds.contains(room.getRoomId())) {
					// A room already stored is marked as come before it is written, so its
					// ROOM_IS_COME becomes 1.
					room.setIsCome(true);
					replaceRoom(room);
				} else {
					insertRoom(room);
				}
			}

			writableDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			writableDb.endTransaction();
		}

		return rooms;
	}

	/**
	 * Rewrites ROOM_ID on the row whose local ID matches; for example, (5, 1001) sets ROOM_ID to
	 * 1001 on row 5. Returns true whenever the handle exists, even if no row has that ID.
	 */
	@Override
	public boolean updateRoomRelation(long localRoomId, long newRoomId) {
		if (writableDb == null) {
			return false;
		}

		String updateClause = "UPDATE TB_ROOM SET ROOM_ID = " + newRoomId
				+ " where ID = " + localRoomId;
		writableDb.execSQL(updateClause);

		return true;
	}

	/**
	 * Succeeds only when exactly one row has the room's ROOM_ID. With no match or several matches
	 * it returns false, although when several rows match they have all still been updated.
	 */
	@Override
	public boolean replaceRoom(RoomVo room) {
		if (writableDb == null) {
			return false;
		}

		if (room == null) {
			return false;
		}

		ContentValues cv = toContentValues(room);
		int result = updateByRoomId(room.getRoomId(), cv);
		if (result == 1) {
			// 修改成功
			return true;
		}

		return false;
	}

	/**
	 * Unlike replaceRoom, any count of updated rows above zero counts as success.
	 */
	@Override
	public boolean updateRoom(RoomVo room) {
		if (writableDb == null) {
			return false;
		}

		if (room == null) {
			return false;
		}

		// This writes the room's fields to every row with the room's ROOM_ID.
		return updateByRoomId(room.getRoomId(), toContentValues(room)) > 0;
	}

	/**
	 * Deletes by ROOM_ID, removing every row with that value; returns true if at least one went.
	 */
	@Override
	public boolean deleteRoom(long roomId) {
		if (writableDb == null) {
			return false;
		}

		int affectedRow = writableDb.delete("TB_ROOM", "ROOM_ID = ? ",
				new String[] { Long.toString(roomId) });

		if (affectedRow > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Builds a literal IN list from the IDs; for example, [3, 8, 12] becomes ROOM_ID in (3,8,12).
	 * A null or empty list returns false before any SQL is built. Returns true when at least one
	 * row was deleted.
	 */
	@Override
	public boolean deleteRooms(List<Long> roomIds) {
		if (writableDb == null) {
			return false;
		}

		if (roomIds == null || roomIds.size() == 0) {
			return false;
		}
		StringBuilder where = new StringBuilder();

		for (int index = 0; index < roomIds.size(); index++) {
			where.append(roomIds.get(index));
			// The comma goes after every ID except the last.
			if (index != roomIds.size() - 1)
				where.append(",");
		}
		String whereClause = "ROOM_ID in (" + where.toString() + ")";

		int affectedRows = writableDb.delete("TB_ROOM", whereClause, null);

		if (affectedRows > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Deletes by the local ID column, unlike deleteRoom, which matches ROOM_ID.
	 */
	@Override
	public boolean removeRoom(long id) {
		if (writableDb == null) {
			return false;
		}

		int affectedRow = writableDb.delete("TB_ROOM", "ID = ? ",
				new String[] { Long.toString(id) });

		if (affectedRow > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Deletes all rows; returns false when the table was already empty.
	 */
	@Override
	public boolean clearRooms() {
		if (writableDb == null) {
			return false;
		}

		int affectedRow = writableDb.delete("TB_ROOM", null, null);

		if (affectedRow > 0) {
			return true;
		}

		return false;
	}

	/**
	 * The ID is matched against ROOM_ID, because findRoomByName queries that column.
	 */
	@Override
	public RoomVo findRoom(long id) {
		return findRoomByName(String.valueOf(id));
	}

	/**
	 * The string is bound as the ROOM_ID argument, so findRoom(1001) and findRoomByName("1001")
	 * run the same query. Null or empty input returns null without a query.
	 */
	@Override
	public RoomVo findRoomByName(String name) {
		if (readableDb == null) {
			return null;
		}

		if (TextUtils.isEmpty(name)) {
			return null;
		}

		String sql = "select * from TB_ROOM where ROOM_ID=?;";
		String[] selectionArgs = new String[] { name };

		Cursor cursor = readableDb.rawQuery(sql, selectionArgs);
		RoomVo room = readRoom(cursor);

		return room;
	}

	/**
	 * The ID is matched against the local ID column through findRoomByKeyword, not against
	 * ROOM_ID.
	 */
	@Override
	public RoomVo getRoom(long id) {
		return findRoomByKeyword(String.valueOf(id));
	}

	@Override
	public RoomVo findRoomByKeyword(String keyword) {
		if (readableDb == null) {
			return null;
		}

		if (TextUtils.isEmpty(keyword)) {
			return null;
		}

		// The keyword is bound as the local ID, and readRoom keeps only the first row.
		String sql = "select * from TB_ROOM where  ID = ?;";
		String[] selectionArgs = new String[] { keyword };

		Cursor cursor = readableDb.rawQuery(sql, selectionArgs);
		RoomVo room = readRoom(cursor);

		return room;
	}

	@Override
	public List<RoomVo> getAllRooms() {
		if (readableDb == null) {
			return null;
		}

		String sql = "SELECT * FROM TB_ROOM";
		Cursor cursor = readableDb.rawQuery(sql, null);
		List<RoomVo> rooms = readRooms(cursor);

		return rooms;
	}

	/**
	 * toContentValues stores ROOM_IS_COME as 1 or 0, so the literal in the query matches those
	 * values.
	 */
	@Override
	public List<RoomVo> getRoomsByFlag(boolean isCome) {
		if (readableDb == null) {
			return null;
		}

		String sql = "SELECT * FROM TB_ROOM WHERE ROOM_IS_COME="
				+ (isCome ? "1" : "0");
		Cursor cursor = readableDb.rawQuery(sql, null);
		List<RoomVo> rooms = readRooms(cursor);

		return rooms;
	}

	/**
	 * Keeps every ROOM_ID in the order the cursor yields them, duplicates included; an empty table
	 * gives an empty list.
	 */
	@Override
	public List<Long> getRoomIdList() {
		if (readableDb == null) {
			return null;
		}

		String sql = "SELECT ROOM_ID FROM TB_ROOM";
		Cursor cursor = readableDb.rawQuery(sql, null);
		List<Long> roomIds = null;

		try {
			roomIds = new ArrayList<Long>();
			while (cursor.moveToNext()) {
				int roomIdColumn = cursor.getColumnIndexOrThrow("ROOM_ID");
				long roomId = cursor.getLong(roomIdColumn);
				roomIds.add(roomId);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return roomIds;
	}

	/**
	 * Same query as getRoomIdList but collected into a set, so duplicates collapse. saveRooms uses
	 * it to choose between replace and insert.
	 */
	@Override
	public Set<Long> getRoomIds() {
		if (readableDb == null) {
			return null;
		}

		String sql = "SELECT ROOM_ID FROM TB_ROOM";
		Cursor cursor = readableDb.rawQuery(sql, null);
		Set<Long> roomIds = null;
		try {
			roomIds = new HashSet<Long>();
			while (cursor.moveToNext()) {
				long roomId = cursor.getLong(cursor.getColumnIndexOrThrow("ROOM_ID"));
				roomIds.add(roomId);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return roomIds;
	}

	/**
	 * Returns the number of rows updated, or -1 without a writable handle. replaceRoom compares
	 * the result with 1 and updateRoom with 0, so -1 reads as failure in both.
	 */
	private int updateByRoomId(long id, ContentValues cv) {
		if (writableDb == null) {
			return -1;
		}

		int affectedRow = writableDb.update("TB_ROOM", cv, "ROOM_ID = ? ",
				new String[] { Long.toString(id) });
		return affectedRow;
	}

	/**
	 * Reads only the first row: moveToFirst followed by break means the loop body runs at most
	 * once. Returns null for an empty cursor and closes the cursor in every case, so callers must
	 * not use it afterwards.
	 */
	private RoomVo readRoom(Cursor cursor) {
		RoomVo room = null;

		try {
			// only the first row is read
			while (cursor != null && cursor.moveToFirst()) {
				room = new RoomVo();

				int idColumn = cursor.getColumnIndexOrThrow("ID");
				int roomIdColumn = cursor.getColumnIndexOrThrow("ROOM_ID");
				int roomTypeColumn = cursor.getColumnIndexOrThrow("ROOM_TYPE");
				int roomNameColumn = cursor.getColumnIndexOrThrow("ROOM_NAME");
				int roomAvatarColumn = cursor.getColumnIndexOrThrow("ROOM_AVATAR");
				int userCountColumn = cursor.getColumnIndexOrThrow("USER_COUNT");
				int roomDescriptionColumn = cursor.getColumnIndexOrThrow("ROOM_DESCRIPTION");
				int roomWebUrlColumn = cursor.getColumnIndexOrThrow("ROOM_WEB_URL");
				int roomLanguageColumn = cursor.getColumnIndexOrThrow("ROOM_LANGUAGE");
				int roomTopColumn = cursor.getColumnIndexOrThrow("ROOM_IS_TOP");
				int roomHotColumn = cursor.getColumnIndexOrThrow("ROOM_IS_HOT");
				int roomCollectColumn = cursor.getColumnIndexOrThrow("ROOM_IS_COLLECT");
				int eventIdColumn = cursor.getColumnIndexOrThrow("EVENT_ID");
				int eventNameColumn = cursor.getColumnIndexOrThrow("EVENT_NAME");
				int eventStartTimeColumn = cursor.getColumnIndexOrThrow("EVENT_START_TIME");
				int eventEndTimeColumn = cursor.getColumnIndexOrThrow("EVENT_END_TIME");
				int isComeColumn = cursor.getColumnIndexOrThrow("ROOM_IS_COME");
				int roomPinyinColumn = cursor.getColumnIndexOrThrow("ROOM_PINYIN");

				room.setId(cursor.getLong(idColumn));
				room.setRoomId(cursor.getLong(roomIdColumn));
				room.setRoomType(cursor.getInt(roomTypeColumn));
				room.setRoomName(cursor.getString(roomNameColumn));
				room.setRoomAvatar(cursor.getString(roomAvatarColumn));
				room.setUserCount(cursor.getInt(userCountColumn));
				room.setRoomDescription(cursor.getString(roomDescriptionColumn));
				room.setRoomWebUrl(cursor.getString(roomWebUrlColumn));
				room.setRoomLanguage(cursor.getString(roomLanguageColumn));
				// Flags are stored as integers; any non-zero value, not just 1, reads as true.
				room.setIsTop(cursor.getInt(roomTopColumn) == 0 ? false : true);
				room.setIsHot(cursor.getInt(roomHotColumn) == 0 ? false : true);
				room.setIsCollect(cursor.getInt(roomCollectColumn) == 0 ? false : true);
				room.setEventId(cursor.getInt(eventIdColumn));
				room.setEventName(cursor.getString(eventNameColumn));
				room.setEventStartTime(cursor.getString(eventStartTimeColumn));
				room.setEventEndTime(cursor.getString(eventEndTimeColumn));
				room.setIsCome(cursor.getInt(isComeColumn) == 0 ? false : true);
				room.setRoomPinyin(cursor.getString(roomPinyinColumn));

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return room;
	}

	/**
	 * Walks from before the first row with moveToNext, building one RoomVo per row. An exception
	 * stops the walk, and the rooms read so far are returned.
	 */
	private List<RoomVo> readRooms(Cursor cursor) {
		List<RoomVo> rooms = new ArrayList<RoomVo>();
		try {
			while (cursor.moveToNext()) {
				RoomVo room = new RoomVo();

				// Column indexes are looked up again for every row. getColumnIndexOrThrow throws
				// if a column is absent, which ends the walk through the catch below.
				int idColumn = cursor.getColumnIndexOrThrow("ID");
				int roomIdColumn = cursor.getColumnIndexOrThrow("ROOM_ID");
				int roomTypeColumn = cursor.getColumnIndexOrThrow("ROOM_TYPE");
				int roomNameColumn = cursor.getColumnIndexOrThrow("ROOM_NAME");
				int roomAvatarColumn = cursor.getColumnIndexOrThrow("ROOM_AVATAR");
				int userCountColumn = cursor.getColumnIndexOrThrow("USER_COUNT");
				int roomDescriptionColumn = cursor.getColumnIndexOrThrow("ROOM_DESCRIPTION");
				int roomWebUrlColumn = cursor.getColumnIndexOrThrow("ROOM_WEB_URL");
				int roomLanguageColumn = cursor.getColumnIndexOrThrow("ROOM_LANGUAGE");
				int roomTopColumn = cursor.getColumnIndexOrThrow("ROOM_IS_TOP");
				int roomHotColumn = cursor.getColumnIndexOrThrow("ROOM_IS_HOT");
				int roomCollectColumn = cursor.getColumnIndexOrThrow("ROOM_IS_COLLECT");
				int eventIdColumn = cursor.getColumnIndexOrThrow("EVENT_ID");
				int eventNameColumn = cursor.getColumnIndexOrThrow("EVENT_NAME");
				int eventStartTimeColumn = cursor.getColumnIndexOrThrow("EVENT_START_TIME");
				int eventEndTimeColumn = cursor.getColumnIndexOrThrow("EVENT_END_TIME");
				int isComeColumn = cursor.getColumnIndexOrThrow("ROOM_IS_COME");
				int roomPinyinColumn = cursor.getColumnIndexOrThrow("ROOM_PINYIN");

				room.setId(cursor.getLong(idColumn));
				room.setRoomId(cursor.getLong(roomIdColumn));
				room.setRoomType(cursor.getInt(roomTypeColumn));
				room.setRoomName(cursor.getString(roomNameColumn));
				room.setRoomAvatar(cursor.getString(roomAvatarColumn));
				room.setUserCount(cursor.getInt(userCountColumn));
				room.setRoomDescription(cursor.getString(roomDescriptionColumn));
				room.setRoomWebUrl(cursor.getString(roomWebUrlColumn));
				room.setRoomLanguage(cursor.getString(roomLanguageColumn));
				room.setIsTop(cursor.getInt(roomTopColumn) == 0 ? false : true);
				room.setIsHot(cursor.getInt(roomHotColumn) == 0 ? false : true);
				room.setIsCollect(cursor.getInt(roomCollectColumn) == 0 ? false : true);
				room.setEventId(cursor.getInt(eventIdColumn));
				room.setEventName(cursor.getString(eventNameColumn));
				room.setEventStartTime(cursor.getString(eventStartTimeColumn));
				room.setEventEndTime(cursor.getString(eventEndTimeColumn));
				room.setIsCome(cursor.getInt(isComeColumn) == 0 ? false : true);
				room.setRoomPinyin(cursor.getString(roomPinyinColumn));

				rooms.add(room);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return rooms;
	}

	/**
	 * 转换成数据库类
	 * 
	 * @param room
	 * @return
	 */
	private ContentValues toContentValues(RoomVo room) {
		// Returns null for a null room. A -1 in a numeric field and a null or empty string both
		// mean unset and are left out, so an update keeps the stored value. The four flags are
		// always written as 1 or 0. ID is never put, so the database sets it on insert and an
		// update never changes it. For example, ROOM_ID 1001 with an empty name and isTop true
		// gives ROOM_ID=1001, ROOM_IS_TOP=1, the other flags 0, and no ROOM_NAME.
		ContentValues roomCv = null;
		if (room != null) {
			roomCv = new ContentValues();

			// RoomId
			if (room.getRoomId() != -1) {
				roomCv.put("ROOM_ID", room.getRoomId());
			}

			// RoomType
			if (room.getRoomType() != -1) {
				roomCv.put("ROOM_TYPE", room.getRoomType());
			}

			// RoomName
			if (!TextUtils.isEmpty(room.getRoomName())) {
				roomCv.put("ROOM_NAME", room.getRoomName());
			}

			// RoomAvatar
			if (!TextUtils.isEmpty(room.getRoomAvatar())) {
				roomCv.put("ROOM_AVATAR", room.getRoomAvatar());
			}

			// UserCount
			if (room.getUserCount() != -1) {
				roomCv.put("USER_COUNT", room.getUserCount());
			}

			// RoomDescription
			if (!TextUtils.isEmpty(room.getRoomDescription())) {
				roomCv.put("ROOM_DESCRIPTION", room.getRoomDescription());
			}

			// RoomWebUrl
			if (!TextUtils.isEmpty(room.getRoomWebUrl())) {
				roomCv.put("ROOM_WEB_URL", room.getRoomWebUrl());
			}

			// RoomLanguage
			if (!TextUtils.isEmpty(room.getRoomLanguage())) {
				roomCv.put("ROOM_LANGUAGE", room.getRoomLanguage());
			}

			// Top
			roomCv.put("ROOM_IS_TOP", room.isTop() ? 1 : 0);

			// Hot
			roomCv.put("ROOM_IS_HOT", room.isHot() ? 1 : 0);

			// Collect
			roomCv.put("ROOM_IS_COLLECT", room.isCollect() ? 1 : 0);

			// EventId
			if (room.getEventId() != -1) {
				roomCv.put("EVENT_ID", room.getEventId());
			}

			// EventName
			if (!TextUtils.isEmpty(room.getEventName())) {
				roomCv.put("EVENT_NAME", room.getEventName());
			}

			// EventStartTime
			if (!TextUtils.isEmpty(room.getEventStartTime())) {
				roomCv.put("EVENT_START_TIME", room.getEventStartTime());
			}

			// EventEndTime
			if (!TextUtils.isEmpty(room.getEventEndTime())) {
				roomCv.put("EVENT_END_TIME", room.getEventEndTime());
			}

			// IsCome
			roomCv.put("ROOM_IS_COME", room.isCome() ? 1 : 0);

			// RoomPinyin
			if (!TextUtils.isEmpty(room.getRoomPinyin())) {
				roomCv.put("ROOM_PINYIN", room.getRoomPinyin());
			}
		}

		return roomCv;
	}

}

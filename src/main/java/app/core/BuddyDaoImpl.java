package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivik.ralnotor.model.business.BuddyGroupInfo;
import com.quavivik.ralnotor.model.business.BuddyListInfo;
import com.quavivik.ralnotor.model.business.BuddyVo;
import com.quavivik.ralnotor.model.business.ContactVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BuddyDaoImpl implements BuddyDao {

    private static final String TAG = BuddyDaoImpl.class.getSimpleName();

    private ChatDbHelper dbHelper;

    private SQLiteDatabase readDb;

    /**
     * readDb is fetched once here. When the helper is null, every read returns null, false or 0,
     * and every write only logs.
     */
    public BuddyDaoImpl(Context context, String accountId) {
        dbHelper = ChatDbHelper.getInstance(context, accountId);
        if (dbHelper != null) {
            readDb = dbHelper.getReadableDatabase();
        }
    }

    /**
     * Asks the helper each time it is called. It is null only when the helper is null.
     */
    private SQLiteDatabase getWritableDb() {
        if ( dbHelper != null) {
            return dbHelper.getWritableDatabase();
        }
        return null;
    }

    @Override
    public void insertBuddy(BuddyListInfo buddy) {
        if (getWritableDb() == null || buddy == null) {
            Logger.warn(TAG, "the object of db or BuddyListInfo is null");
            return;
        }
        // Acts as an upsert keyed on BUDDY_ID. The existence check reads through readDb, and the
        // write goes through the writable db.
        if (isBuddy(buddy.getBuddyId())) {
            getWritableDb().update("TB_BUDDY", toContentValues(buddy), "BUDDY_ID = ?", new String[] {String.valueOf(buddy.getBuddyId())});
        } else {
            getWritableDb().insert("TB_BUDDY", null, toContentValues(buddy));
        }
    }

    @Override
    public void updateBuddyRemark(int buddyId, int groupId, String remark) {
        // A negative id is rejected. A null remark leaves NICK_NAME untouched on update, and on
        // insert the new row holds only the id and group.
        if (getWritableDb() == null || buddyId < 0) {
            Logger.warn(TAG, "the object of db is null or buddy id is less than zero");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("BUDDY_ID", buddyId);
        values.put("GROUP_ID", groupId);
        if (remark != null) {
            values.put("NICK_NAME", remark);
        }
        // Acts as an upsert: an existing row is updated, otherwise a new row is inserted.
        if (isBuddy(buddyId)) {
            getWritableDb().update("TB_BUDDY", values, "BUDDY_ID = ?", new String[] {String.valueOf(buddyId)});
        } else {
            getWritableDb().insert("TB_BUDDY", null, values);
        }
    }

    @Override
    public void saveBuddyList(List<BuddyListInfo> list, Set<Integer> set) {
        if (getWritableDb() == null || set == null) {
            Logger.warn(TAG, "the object of db or set is null");
            return;
        }
        // Returns before opening a transaction, so an empty list writes nothing.
        if (list == null || list.size() < 1) {
            Logger.warn(TAG, "the list is null or the size of list is less than zero");
            return;
        }
        // All rows are written in one transaction. An exception skips setTransactionSuccessful, so
        // endTransaction rolls back every row written by this call.
        getWritableDb().beginTransaction();
        try {
            for (BuddyListInfo buddy : list) {
                // The caller's set, not a per-row query, decides between update and insert, so it
                // must hold the BUDDY_IDs already in TB_BUDDY, such as the result of getBuddyIds.
                if (set.contains(buddy.getBuddyId())) {
                    getWritableDb().update("TB_BUDDY", toContentValues(buddy), "BUDDY_ID = ?", new String[] {String.valueOf(buddy.getBuddyId())});
                } else {
                    getWritableDb().insert("TB_BUDDY", null, toContentValues(buddy));
                }
            }
            getWritableDb().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getWritableDb().endTransaction();
        }
    }

    @Override
    public void saveBuddyGroups(List<BuddyGroupInfo> list, Set<Integer> set) {
        if (getWritableDb() == null || set == null) {
            Logger.warn(TAG, "the object of db or set is null");
            return;
        }
        // Returns before opening a transaction, so an empty list writes nothing.
        if (list == null || list.size() < 1) {
            Logger.warn(TAG, "the list is null or the size of list is less than zero");
            return;
        }
        getWritableDb().beginTransaction();
        try {
            for (BuddyGroupInfo buddyGroupInfo : list) {
                // Membership in the caller's set picks update or insert, so the set must hold the
                // GROUP_IDs already stored in TB_BUDDY_GROUP.
                if (set.contains(buddyGroupInfo.getGroupId())) {
                    getWritableDb().update("TB_BUDDY_GROUP", toContentValues(buddyGroupInfo),
                            "GROUP_ID = ?", new String[] {String.valueOf(buddyGroupInfo.getGroupId())});
                } else {
                    getWritableDb().insert("TB_BUDDY_GROUP", null, toContentValues(buddyGroupInfo));
                }
            }
            getWritableDb().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getWritableDb().endTransaction();
        }
    }

    @Override
    public void deleteBuddy(int buddyId) {
        if (getWritableDb() == null) {
            Logger.warn(TAG, "the object of db is null");
            return;
        }
        ///删除某个好友
        getWritableDb().execSQL("delete from TB_BUDDY where BUDDY_ID = ?", new String[]{String.valueOf(buddyId)});
    }

    @Override
    public void deleteBuddies(List<String> list) {
        if (getWritableDb() == null) {
            Logger.warn(TAG, "the object of db is null");
            return;
        }
        if (list == null || list.size() < 1) {
            Logger.warn(TAG, "the list is null or the size of list is less than zero");
            return;
        }
        ///删除多个好友
        String placeholders = TextUtils.join(", ", Collections.nCopies(list.size(), "?"));
        String whereClause = "delete from TB_BUDDY where BUDDY_ID in ( " + placeholders + " )";
        getWritableDb().execSQL(whereClause, list.toArray());
    }

    /**
     * Deletes only the group row. TB_BUDDY rows that carry this GROUP_ID stay.
     */
    @Override
    public void removeBuddyGroup(int groupId) {
        if (getWritableDb() == null) {
            Logger.warn(TAG, "the object of db is null");
            return;
        }
        getWritableDb().execSQL("delete from TB_BUDDY_GROUP where GROUP_ID = ?", new String[] {String.valueOf(groupId)});
    }

    @Override
    public void deleteAllBuddies() {
        if (getWritableDb() == null) {
            Logger.warn(TAG, "the object of db is null");
            return;
        }
        //清空所有好友
        getWritableDb().execSQL("delete from TB_BUDDY");
    }

    /**
     * Clears TB_BUDDY_GROUP only. TB_BUDDY is emptied by deleteAllBuddies.
     */
    @Override
    public void clearAll() {
        if (getWritableDb() == null) {
            Logger.warn(TAG, "the object of db is null");
            return;
        }
        getWritableDb().execSQL("delete from TB_BUDDY_GROUP");
    }

    /**
     * Only updates an existing row. Unlike updateBuddyRemark, nothing is inserted when the buddy
     * is absent.
     */
    @Override
    public void updateBuddyName(int buddyId, String buddyName) {
        if (getWritableDb() == null) {
            Logger.warn(TAG, "the object of db is null");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("NICK_NAME", buddyName);
        getWritableDb().update("TB_BUDDY", values, "BUDDY_ID = ?", new String[] {String.valueOf(buddyId)});
    }

    //根据群组ID获取群组下的所有好友
    @Override
    public List<BuddyVo> getBuddiesByGroup(int groupId) {
        if ( readDb == null) {
            return null;
        }
        List<BuddyVo> list = new ArrayList();
        // The left join keeps buddies that have no TB_USER row. Their user columns come back null,
        // while BUDDY_ID and GROUP_ID still come from TB_BUDDY.
        Cursor cursor = readDb.rawQuery("select TB_BUDDY.BUDDY_ID as BUDDY_ID, TB_BUDDY.GROUP_ID as GROUP_ID, TB_USER.NICK_NAME as NICK_NAME, TB_USER.USER_ID as USER_ID, TB_USER.MOOD as MOOD, TB_USER.USER_NAME as USER_NAME, TB_USER.MARK_NAME as MARK_NAME, TB_USER.PINYIN as PINYIN, TB_USER.REMARK_PINYIN as REMARK_PINYIN,TB_USER.AVATAR_URL as AVATAR_URL from TB_BUDDY left join TB_USER on TB_BUDDY.BUDDY_ID = TB_USER.USER_ID where GROUP_ID = ? ", new String[] {String.valueOf(groupId)});
        readDb.beginTransaction();
        try {
            while ( cursor != null && cursor.moveToNext()) {
                BuddyVo vo = new BuddyVo();
                vo.setBuddyId(cursor.getInt(cursor.getColumnIndexOrThrow("BUDDY_ID")));
                vo.setSubjectId(cursor.getInt(cursor.getColumnIndexOrThrow("BUDDY_ID")));
                vo.setUserName(cursor.getString(cursor.getColumnIndexOrThrow("USER_NAME")));
                vo.setNickName(cursor.getString(cursor.getColumnIndexOrThrow("NICK_NAME")));
                vo.setMood(cursor.getString(cursor.getColumnIndexOrThrow("MOOD")));
                vo.setRemark(cursor.getString(cursor.getColumnIndexOrThrow("MARK_NAME")));
                vo.setAvatar(cursor.getString(cursor.getColumnIndexOrThrow("AVATAR_URL")));
                String remarkPinyin = cursor.getString(cursor.getColumnIndexOrThrow("REMARK_PINYIN"));
                String pinyin = cursor.getString(cursor.getColumnIndexOrThrow("PINYIN"));
                // A non-empty remark pinyin is put before the plain pinyin: remark "ab" and pinyin
                // "cd" give "ab,cd". An empty or null remark pinyin leaves the plain pinyin alone.
                if (!TextUtils.isEmpty(remarkPinyin)) {
                    pinyin = (new StringBuilder(remarkPinyin).append(",").append(pinyin)).toString();
                }
                vo.setPinyin(pinyin);
                // Every row gets status 6 here, whatever ONLINE_STATUS is stored.
                vo.setOnLineStatus(6);
                list.add(vo);
            }
            readDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.fillInStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            readDb.endTransaction();
        }
        return list;
    }
    //根据群组ID获取群组下符合匹配字段的所有好友
    @Override
    public List<BuddyVo> searchBuddies(int groupId, String buddyName) {
        if ( readDb == null) {
            return null;
        }
        List<BuddyVo> list = new ArrayList<>();
        // The match runs on TB_BUDDY.NICK_NAME, but the NICK_NAME returned comes from TB_USER. The
        // name is wrapped in % for a substring match, so % or _ inside it also act as wildcards.
        Cursor cursor = readDb.rawQuery("select TB_BUDDY.BUDDY_ID as BUDDY_ID, TB_BUDDY.GROUP_ID as GROUP_ID, TB_USER.NICK_NAME as NICK_NAME, TB_USER.USER_ID as USER_ID, TB_USER.MOOD as MOOD from TB_BUDDY left join TB_USER on TB_BUDDY.BUDDY_ID = TB_USER.USER_ID where GROUP_ID = ? and TB_BUDDY.NICK_NAME like ?", new String[] {String.valueOf(groupId), ("%" + buddyName + "%")});
        readDb.beginTransaction();
        try {
            while (cursor != null && cursor.moveToNext()) {
                BuddyVo buddyVo = new BuddyVo();
                buddyVo.setBuddyId(cursor.getInt(cursor.getColumnIndexOrThrow("BUDDY_ID")));
                buddyVo.setSubjectId(cursor.getInt(cursor.getColumnIndexOrThrow("BUDDY_ID")));
                buddyVo.setNickName(cursor.getString(cursor.getColumnIndexOrThrow("NICK_NAME")));
                buddyVo.setMood(cursor.getString(cursor.getColumnIndexOrThrow("MOOD")));
                buddyVo.setOnLineStatus(6);
                list.add(buddyVo);
            }
            readDb.setTransactionSuccessful();
        } catch (Exception e) {
             e.fillInStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            readDb.endTransaction();
        }
        return list;
    }

    @Override
    public List<BuddyGroupInfo> getBuddyGroups() {
        ///获取所有的群组信息列表
        if (readDb == null) {
            return null;
        }
        List<BuddyGroupInfo> list = new ArrayList();
        // Groups come back in GROUP_ORDER order, and the order is kept in the list.
        Cursor query = readDb.rawQuery("select * from TB_BUDDY_GROUP order by GROUP_ORDER", null);
        readDb.beginTransaction();
        try {
            while(query != null && query.moveToNext()){
                BuddyGroupInfo buddyGroupInfo = new BuddyGroupInfo();
                buddyGroupInfo.setName(query.getString(query.getColumnIndexOrThrow("GROUP_NAME")));
                buddyGroupInfo.setGroupId(query.getInt(query.getColumnIndexOrThrow("GROUP_ID")));
                buddyGroupInfo.setGroupType(query.getInt(query.getColumnIndexOrThrow("GROUP_TYPE")));
                list.add(buddyGroupInfo);
            }
            readDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.fillInStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
            readDb.endTransaction();
        }
        return list;
    }

    @Override
    public List<ContactVo> getContacts() {
        if (readDb == null) {
            return null;
        }
        List<ContactVo> list = new ArrayList();
        // Same query as getBuddyGroups, mapped to ContactVo, in GROUP_ORDER order.
        Cursor query = readDb.rawQuery("select * from TB_BUDDY_GROUP order by GROUP_ORDER", null);
        readDb.beginTransaction();
        try {
            while(query != null && query.moveToNext()){
                ContactVo contactVo = new ContactVo();
                contactVo.setGroupName(query.getString(query.getColumnIndexOrThrow("GROUP_NAME")));
                contactVo.setGroupId(query.getInt(query.getColumnIndexOrThrow("GROUP_ID")));
                contactVo.setGroupType(query.getInt(query.getColumnIndexOrThrow("GROUP_TYPE")));
                list.add(contactVo);
            }
            readDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.fillInStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
            readDb.endTransaction();
        }
        return list;
    }

    /**
     * 获取所有的对应好友信息
     * @return 好友id集合
     */
    @Override
    public Set<Integer> getBuddyIds() {
        // Null means no db or a failed read. An empty set means TB_BUDDY has no rows, so callers
        // can tell the two apart.
        Set<Integer> buddyIds = new HashSet();
        if ( readDb == null) {
            return null;
        }
        Cursor cursor = readDb.rawQuery("select BUDDY_ID from TB_BUDDY" ,null );
        readDb.beginTransaction();
        try {
            while ( cursor != null && cursor.moveToNext()) {
                buddyIds.add(cursor.getInt(cursor.getColumnIndexOrThrow("BUDDY_ID")));
            }
            readDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.fillInStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            readDb.endTransaction();
        }
        return buddyIds;
    }

    @Override
    public Set<Integer> getOnlineBuddyIds() {
        // Collects GROUP_ID values from TB_BUDDY_GROUP. It returns null when there is no db or the
        // read fails, and an empty set when the table is empty.
        Set<Integer> buddyGroupIds = new HashSet();
        if (readDb == null) {
            return null;
        }
        Cursor cursor = readDb.rawQuery("select GROUP_ID from TB_BUDDY_GROUP", null);
        try {
            while ( cursor != null && cursor.moveToNext()) {
                buddyGroupIds.add(cursor.getInt(cursor.getColumnIndexOrThrow("GROUP_ID")));
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return buddyGroupIds;
    }

    @Override
    public int getBuddyStatus(int groupId) {
        int onlineNum = 0;
        if (readDb == null) {
            return onlineNum;
        }
        // Counts the buddies in the group whose ONLINE_STATUS is one of 0, 2, 3, 4 or 10. A buddy
        // without a TB_USER row has a null status and is not counted.
        Cursor cursor = readDb.rawQuery("select count(TB_BUDDY.BUDDY_ID) as ONLINE_NUM from TB_BUDDY left join TB_USER on TB_BUDDY.BUDDY_ID = TB_USER.USER_ID where GROUP_ID = ? and (ONLINE_STATUS = ? or ONLINE_STATUS = ? or ONLINE_STATUS = ? or ONLINE_STATUS = ? or ONLINE_STATUS = ?)", new String[] {String.valueOf(groupId), String.valueOf(0), String.valueOf(2), String.valueOf(3), String.valueOf(4), String.valueOf(10)});
        // Count always yields one row, so onlineNum stays 0 only when there is no db or no cursor.
        if ( cursor != null && cursor.moveToFirst()) {
            onlineNum = cursor.getInt(cursor.getColumnIndexOrThrow("ONLINE_NUM"));
            cursor.close();
        }
        return onlineNum;
    }

    @Override
    public boolean isBuddy(int buddyId) {
        if ( readDb == null) {
            return false;
        }
        // True as soon as one matching row exists. The cursor is closed on both paths.
        Cursor query = readDb.rawQuery("select BUDDY_ID from TB_BUDDY where BUDDY_ID = ?", new String[]{String.valueOf(buddyId)});
        if ( query != null && query.moveToFirst()) {
            query.close();
            return true;
        }
        if (query != null) {
            query.close();
        }
        return false;
    }
    ///是否有列表
    private boolean hasGroup(int groupId) {
        if ( readDb == null) {
            return false;
        }
        Cursor cursor = readDb.rawQuery("select GROUP_ID from TB_BUDDY_GROUP where GROUP_ID = ?",new String[]{String.valueOf(groupId)});
        if ( cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }
    /**
     * Returns null for a null info or a negative buddy id. NICK_NAME is left out when null, so an
     * update keeps the stored nickname.
     */
    private ContentValues toContentValues(BuddyListInfo buddyListInfo) {
        if (buddyListInfo == null || buddyListInfo.getBuddyId() < 0) {
            Logger.warn(TAG, "info is null or buddy id is less than zero");
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("BUDDY_ID", buddyListInfo.getBuddyId());
        if ( buddyListInfo.getNickname() != null) {
            values.put("NICK_NAME", buddyListInfo.getNickname());
        }
        values.put("GROUP_ID", buddyListInfo.getGroupId());
        return values;
    }

    /**
     * GROUP_NAME is left out when null, so an update keeps the stored name. GROUP_ORDER and
     * GROUP_TYPE are always written.
     */
    private ContentValues toContentValues(BuddyGroupInfo buddyGroupInfo) {
        if (buddyGroupInfo == null) {
            Logger.warn(TAG, "info is null");
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("GROUP_ID", buddyGroupInfo.getGroupId());
        if ( buddyGroupInfo.getName() != null ) {
            values.put("GROUP_NAME", buddyGroupInfo.getName());
        }
        values.put("GROUP_ORDER", buddyGroupInfo.getOrder());
        values.put("GROUP_TYPE", buddyGroupInfo.getGroupType());
        return values;
    }
}

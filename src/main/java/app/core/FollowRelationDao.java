/*
 * Stores and reads one table of follow relations keyed by USER_ID, each row holding a relation
 * state and a time, through SQLite databases obtained from a per-account ChatDbHelper. Reads go
 * through readDb, fetched once in the constructor, while writes call openWritableDb each time.
 * saveFollows is the batch entry point: it loads the existing ids once, then sends known ids to
 * insertFollow, which updates an existing row, and unknown ids to updateFollow, which inserts a
 * new one. The query methods map cursor rows into FollowVo or FollowUserInfo objects, join TB_USER
 * for user details, and several filter on RELATION_STATE = 2.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivik.ralnotor.model.business.FollowUserInfo;
import com.quavivik.ralnotor.model.business.FollowVo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FollowRelationDao implements FollowDao {

    private static final String TAG = FollowRelationDao.class.getSimpleName();

    /**
     * Null when ChatDbHelper.getInstance returns null; every method then returns early through its
     * null check on readDb or openWritableDb.
     */
    private ChatDbHelper dbHelper;
    /**
     * Set only in the constructor, so it stays null whenever dbHelper was null, and each read
     * method then returns false, null or -1 without querying.
     */
    private SQLiteDatabase readDb;

    public FollowRelationDao(Context context, String account) {
        dbHelper = ChatDbHelper.getInstance(context, account);
        if (dbHelper != null) {
            readDb = dbHelper.getReadableDatabase();
        }
    }

    /**
     * Returns null rather than throwing when there is no helper; each write calls it again and
     * checks the result before use.
     */
    private SQLiteDatabase openWritableDb() {
        if (dbHelper != null) {
            return dbHelper.getWritableDatabase();
        }
        return null;
    }

    /**
     * 是否存在此关系
     */
    private boolean hasRelation(int userId) {
        // A missing database counts as no relation, so insertFollow then writes nothing.
        if (readDb == null) {
            return false;
        }
        Cursor cursor = null;
        String sql = "select * from TB_FOLLOW_RELATION where USER_ID = ?";
        String[] args = new String[]{
                String.valueOf(userId)
        };
        cursor = readDb.rawQuery(sql, args);
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    /**
     * These column names must match the ones the query methods read back; RELATION_TIME receives
     * the followTime argument.
     */
    private ContentValues buildValues(int userId, int relationState, long followTime) {
        ContentValues values = new ContentValues();
        values.put("USER_ID", userId);
        values.put("RELATION_STATE", relationState);
        values.put("RELATION_TIME", followTime);
        return values;
    }

    /**
     * 插入关系记录
     */
    @Override
    public void updateFollow(int userId, int relationState, long followTime) {
        // Inserts a new row and never checks for an existing one, so whether a second row for the
        // same id is accepted depends on the table's schema. A negative userId is logged and
        // skipped.
        if (openWritableDb() != null && userId >= 0) {
            ContentValues values = buildValues(userId, relationState, followTime);
            openWritableDb().insert("TB_FOLLOW_RELATION", null, values);
        } else {
            Logger.log(TAG, "the object of db is null or buddy id is less than zero");
            return;
        }
    }

    /**
     * Returns the set of all USER_IDs, an empty set for an empty table, and null both when readDb
     * is null and when reading fails, so callers must treat null as unknown rather than empty.
     */
    private Set<Integer> queryUserIds() {
        if (readDb == null) {
            return null;
        }
        Set<Integer> userIds = null;
        Cursor cursor = null;
        String sql = "select USER_ID from TB_FOLLOW_RELATION";
        cursor = readDb.rawQuery(sql, null);
        try {
            userIds = new HashSet<Integer>();
            while (cursor.moveToNext()) {
                // The id is read as a string and parsed, so a non-numeric value throws, lands in
                // the catch and turns the whole result into null.
                userIds.add(Integer.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("USER_ID"))));
            }
        } catch (Exception e) {
            e.printStackTrace();
            userIds = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userIds;
    }

    @Override
    public void saveFollows(List<FollowVo> followModels) {
        // A null list does nothing, but an empty list still queries the ids and opens and commits
        // an empty transaction.
        if (openWritableDb() == null || followModels == null) {
            return;
        }
        // Read once before the loop, so ids added earlier in this same call are not in the set:
        // two models with the same new id both take the insert path.
        Set<Integer> uids = queryUserIds();
        try {
            openWritableDb().beginTransaction();
            for (FollowVo followModel : followModels) {
                // Example: with stored ids {5} and models for 5 and 7, id 5 goes to insertFollow
                // and its row is updated, while 7 goes to updateFollow and a row is inserted. If
                // uids is null, every model takes the insert path.
                if (uids != null && uids.contains(followModel.getUserId())) {
                    // 存在则更新
                    insertFollow(followModel.getUserId(), followModel.getRelationState(), followModel.getFollowTime());
                } else {
                    // 不存在则添加
                    updateFollow(followModel.getUserId(), followModel.getRelationState(), followModel.getFollowTime());
                }
            }
            // Reached only when no model threw; otherwise the catch prints the trace and
            // endTransaction in the finally block ends the transaction without it being marked
            // successful, which rolls it back.
            openWritableDb().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            openWritableDb().endTransaction();
        }
    }

    /**
     * 已存在此关系时更新记录
     */
    @Override
    public void insertFollow(int userId, int relationState, long followTime) {
        // Updates only: when no row exists for userId it returns without writing, so new ids must
        // go through updateFollow instead.
        if (openWritableDb() == null || userId < 0) {
            Logger.log(TAG, "the object of db is null or buddy id is less than zero");
            return;
        } else if (hasRelation(userId)) {
            ContentValues values = buildValues(userId, relationState, followTime);
            // Overwrites all three columns, USER_ID with its own value, in every row matching
            // userId.
            openWritableDb().update("TB_FOLLOW_RELATION", values, "USER_ID = ?", new String[]{String.valueOf(userId)});
            return;
        }
    }

    /**
     * 物理删除联系人
     */
    @Override
    public void deleteFollow(int userId) {
        if (openWritableDb() == null) {
            Logger.log(TAG, "the object of db is null");
            return;
        }
        // No range check on userId here; an id with no row simply deletes nothing.
        String sql = "delete from TB_FOLLOW_RELATION where USER_ID = ?";
        openWritableDb().execSQL(sql, new String[]{String.valueOf(userId)});
    }

    /**
     * 批量删除联系人
     */
    @Override
    public void removeFollowUsers(List<Integer> ids) {
        if (openWritableDb() == null) {
            Logger.log(TAG, "the object of db is null");
            return;
        }
        StringBuilder builder = new StringBuilder();
        // The ids are joined into a literal list, e.g. [3, 8, 12] becomes "3,8,12" and the clause
        // "USER_ID in (3,8,12)"; a null list throws NullPointerException at ids.size() after the
        // database check.
        for (int i = 0; i < ids.size(); i++) {
            builder.append(ids.get(i));
            if (i != ids.size() - 1) {
                builder.append(',');
            }
        }
        final String param = builder.toString();
        String whereClause = "USER_ID in (" + param + ")";
        // whereArgs is null because the values are already written into whereClause.
        openWritableDb().delete("TB_FOLLOW_RELATION", whereClause, null);
    }

    /**
     * 查询用户的关系状态，不存在时返回 -1
     */
    @Override
    public int countFollowUsers(int userId) {
        if (readDb == null) {
            return -1;
        }
        // -1 is returned when the database is missing, when no row matches and when parsing fails,
        // so callers cannot tell those cases apart.
        int state = -1;
        Cursor cursor = null;
        String sql = "select * from TB_FOLLOW_RELATION where USER_ID = ? ";
        String[] args = new String[]{
                String.valueOf(userId)
        };
        cursor = readDb.rawQuery(sql, args);
        readDb.beginTransaction();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row is used; its state is read as a string and parsed,
                // e.g. a stored 2 yields 2.
                state = Integer.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("RELATION_STATE")));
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
        return state;
    }

    /**
     * 查询所有关系
     */
    @Override
    public List<FollowVo> getFollows() {
        if (readDb == null) {
            return null;
        }
        Cursor cursor = null;
        String sql = "SELECT *  FROM TB_FOLLOW_RELATION";
        cursor = readDb.rawQuery(sql, null);
        readDb.beginTransaction();
        // Created before the loop so an empty table gives an empty list; null is returned only
        // when readDb is missing.
        List<FollowVo> followers = new ArrayList<FollowVo>();
        try {
            while (cursor != null && cursor.moveToNext()) {
                FollowVo followModel = new FollowVo();
                int indexForUserId = cursor.getColumnIndexOrThrow("USER_ID");
                int indexForRelationState = cursor.getColumnIndexOrThrow("RELATION_STATE");
                int indexForRelationTime = cursor.getColumnIndexOrThrow("RELATION_TIME");
                followModel.setUserId(cursor.getInt(indexForUserId));
                followModel.setRelationState(cursor.getInt(indexForRelationState));
                followModel.setFollowTime(cursor.getLong(indexForRelationTime));
                followers.add(followModel);
            }
            readDb.setTransactionSuccessful();
        } catch (Exception e) {
            // fillInStackTrace only records the trace, so a failure mid-loop is swallowed and the
            // rows mapped so far are returned.
            e.fillInStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            readDb.endTransaction();
        }
        return followers;
    }


    /**
     * 查询所有关注用户
     */
    @Override
    public List<FollowUserInfo> getAllFollowUsers() {
        if (readDb == null) {
            return null;
        }
        Cursor cursor = null;
        // Inner join: a relation whose USER_ID has no TB_USER row is left out, so this can return
        // fewer rows than getFollows.
        String sql = "SELECT *  FROM TB_USER , TB_FOLLOW_RELATION WHERE  TB_USER.USER_ID  =  TB_FOLLOW_RELATION.USER_ID ";
        cursor = readDb.rawQuery(sql, null);
        readDb.beginTransaction();
        List<FollowUserInfo> followers = new ArrayList<FollowUserInfo>();
        try {
            while (cursor != null && cursor.moveToNext()) {
                FollowUserInfo followModel = new FollowUserInfo();
                // Both tables contribute a USER_ID column; whichever one getColumnIndexOrThrow
                // picks, the join condition makes the values equal.
                int indexForUserId = cursor.getColumnIndexOrThrow("USER_ID");
                int indexForRelationState = cursor.getColumnIndexOrThrow("RELATION_STATE");
                int indexForAccount = cursor.getColumnIndexOrThrow("USER_NAME");
                int indexForNickname = cursor.getColumnIndexOrThrow("NICK_NAME");
                int indexForMarkName = cursor.getColumnIndexOrThrow("MARK_NAME");
                int indexForPinyin = cursor.getColumnIndexOrThrow("PINYIN");
                int indexForRemarkPinyin = cursor.getColumnIndexOrThrow("REMARK_PINYIN");
                int indexForFollowTime= cursor.getColumnIndexOrThrow("RELATION_TIME");
                int followUserAvatar= cursor.getColumnIndexOrThrow("AVATAR_URL");

                followModel.setUserId(cursor.getInt(indexForUserId));
                followModel.setRelationState(cursor.getInt(indexForRelationState));
                followModel.setAccount(cursor.getString(indexForAccount));
                followModel.setNickname(cursor.getString(indexForNickname));
                followModel.setRemark(cursor.getString(indexForMarkName));
                followModel.setPinyin(cursor.getString(indexForPinyin));
                followModel.setRemarkPinyin(cursor.getString(indexForRemarkPinyin));
                followModel.setFollowTime(cursor.getLong(indexForFollowTime));
                followModel.setUserAvatar(cursor.getString(followUserAvatar));

                followers.add(followModel);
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
        return followers;
    }

    /**
     * 查询关系状态为 2 的关注用户
     */
    @Override
    public List<FollowUserInfo> getFollowUsers() {
        if (readDb == null) {
            return null;
        }
        Cursor cursor = null;
        // Same join and column mapping as getAllFollowUsers, limited to rows whose RELATION_STATE
        // is 2; a change to the mapping has to be made in both methods.
        String sql = "SELECT *  FROM TB_USER , TB_FOLLOW_RELATION WHERE TB_USER.USER_ID = TB_FOLLOW_RELATION.USER_ID AND " +
                "TB_FOLLOW_RELATION.RELATION_STATE = 2";
        cursor = readDb.rawQuery(sql, null);
        readDb.beginTransaction();
        List<FollowUserInfo> followers = new ArrayList<FollowUserInfo>();
        try {
            while (cursor != null && cursor.moveToNext()) {
                FollowUserInfo followModel = new FollowUserInfo();
                int indexForUserId = cursor.getColumnIndexOrThrow("USER_ID");
                int indexForRelationState = cursor.getColumnIndexOrThrow("RELATION_STATE");
                int indexForAccount = cursor.getColumnIndexOrThrow("USER_NAME");
                int indexForNickname = cursor.getColumnIndexOrThrow("NICK_NAME");
                int indexForMarkName = cursor.getColumnIndexOrThrow("MARK_NAME");
                int indexForPinyin = cursor.getColumnIndexOrThrow("PINYIN");
                int indexForRemarkPinyin = cursor.getColumnIndexOrThrow("REMARK_PINYIN");
                int indexForFollowTime= cursor.getColumnIndexOrThrow("RELATION_TIME");
                int followUserAvatar= cursor.getColumnIndexOrThrow("AVATAR_URL");

                followModel.setUserId(cursor.getInt(indexForUserId));
                followModel.setRelationState(cursor.getInt(indexForRelationState));
                followModel.setAccount(cursor.getString(indexForAccount));
                followModel.setNickname(cursor.getString(indexForNickname));
                followModel.setRemark(cursor.getString(indexForMarkName));
                followModel.setPinyin(cursor.getString(indexForPinyin));
                followModel.setRemarkPinyin(cursor.getString(indexForRemarkPinyin));
                followModel.setFollowTime(cursor.getLong(indexForFollowTime));
                followModel.setUserAvatar(cursor.getString(followUserAvatar));

                followers.add(followModel);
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
        return followers;
   }

    /**
     * 查询关系状态为 2 的关注用户的id
     */
    @Override
    public List<Integer> getFollowUserIds() {

        if (readDb == null) {
            return null;
        }
        Cursor cursor = null;
        // Reads only TB_FOLLOW_RELATION, so unlike getFollowUsers it also returns ids that have no
        // TB_USER row. No ORDER BY is given, so callers should not rely on the order of the ids.
        String sql = "SELECT USER_ID FROM TB_FOLLOW_RELATION WHERE RELATION_STATE = 2";
        cursor = readDb.rawQuery(sql, null);
        readDb.beginTransaction();
        List<Integer> followUserIds= new ArrayList<Integer>();
        try {
            while (cursor != null && cursor.moveToNext()) {
                int indexForUserId = cursor.getColumnIndexOrThrow("USER_ID");
                followUserIds.add(cursor.getInt(indexForUserId));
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
        return followUserIds;
    }

}

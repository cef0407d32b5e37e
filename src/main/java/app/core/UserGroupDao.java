/*
 * Keeps user-to-group memberships in TB_USER_GROUP, one row per user id and group id pair, with
 * status flags and an IDENTITY value. Every write goes through toContentValues, where -1 for
 * either id means that column is left out. Reads map rows back through readUserGroup for one row
 * and readUserGroups for many. saveUserGroup combines update, insert and a re-read by getUserGroup
 * to learn the stored row id. Without database handles, every public method returns false or null.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivik.ralnotor.model.business.UserGroupVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组的存储
 */

public class UserGroupDao implements UserGroupStore2 {

    private final String tag = UserGroupDao.class.getSimpleName();
    /**
     * Both handles come from ChatDbHelper.getInstance and stay null when it returns null; each
     * public method checks its handle first.
     */
    private SQLiteDatabase writableDb;
    private SQLiteDatabase readableDb;

    public UserGroupDao(Context context, String dbName) {
        ChatDbHelper helper = ChatDbHelper.getInstance(context, dbName);
        if(helper!=null){
            writableDb = helper.getWritableDatabase();
            readableDb = helper.getReadableDatabase();
        }
    }

    @Override
    public boolean addUserGroups(long id, List<Long> groups) {
        if (writableDb == null) {
            return false;
        }
        if(groups == null||groups.size() == 0){
            return false;
        }

        try {
            writableDb.beginTransaction();
            // One bean is reused; both ids are reset on each pass, and its status fields keep
            // whatever a new UserGroupVo holds.
            UserGroupVo bean = new UserGroupVo();
            for (Long group : groups) {
                bean.setUserId(id);
                bean.setGroupId(group);
                ContentValues values = toContentValues(bean);
                // The row id from insert is ignored, so a failed insert stops neither the loop nor
                // the commit; only a thrown exception makes the method return false.
                writableDb.insert("TB_USER_GROUP", null, values);
            }
            writableDb.setTransactionSuccessful();
        } catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran, so an exception part
            // way through rolls back every row of this call.
            writableDb.endTransaction();
        }

        return true;
    }

    @Override
    public UserGroupVo updateUserGroup(UserGroupVo vo) {
        if (writableDb == null) {
            return null;
        }
        ContentValues values = toContentValues(vo);
        int id = (int) writableDb.insert("TB_USER_GROUP", null, values);
        if(id<0){
            vo = null;
        } else {
            vo.setId(id);
        }
        return vo;
    }

    @Override
    public UserGroupVo saveUserGroup(UserGroupVo vo) {
        if (writableDb == null) {
            return null;
        }
        if(vo == null){
            return null;
        }
        ContentValues values = toContentValues(vo);
        String whereClause = "USER_ID = ? AND GROUP_ID = ?";
        // Both ids are bound as text; user 7 and group 3 give the arguments "7" and "3".
        String[] whereArgs = new String[]{"" + vo.getUserId(), "" + vo.getGroupId()};
        // update returns how many rows changed, not a row id, so 0 means no row for this pair
        // exists yet.
        int id = writableDb.update("TB_USER_GROUP", values, whereClause, whereArgs);
        // A pair not yet stored is inserted.
        boolean saved = id > 0 || writableDb.insert("TB_USER_GROUP", null, values) >= 0;
        // The pair is read back because neither the update count nor the insert result is used as
        // the row id. If several rows match, the first one the cursor returns supplies the id.
        UserGroupVo stored = saved ? getUserGroup(vo.getUserId(), vo.getGroupId()) : null;
        if(stored == null){
            vo = null;
        } else {
            vo.setId(stored.getId());
        }
        return vo;
    }

    @Override
    public boolean isUserInGroup(long userId, long groupId) {
        return getUserGroup(userId, groupId) != null;
    }

    @Override
    public boolean removeUserGroups(long id, List<Long> groups) {
        if (writableDb == null) {
            return false;
        }
        if (groups == null || groups != null && groups.size() == 0) {
            return false;
        }
        // The group ids are joined with commas into the SQL text, while the user id stays a bound
        // argument. User 7 with [3, 5] gives "USER_ID = ? and GROUP_ID in (3,5)" with argument
        // "7".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < groups.size(); i++) {
            sb.append(groups.get(i));
            if (i != groups.size() - 1) {
                sb.append(",");
            }
        }

        String whereClause = "USER_ID = ? and "
                + "GROUP_ID"
                + " in (" + sb.toString() + ")";
        String[] whereArgs = new String[]{String.valueOf(id)};
        int res = writableDb.delete("TB_USER_GROUP", whereClause, whereArgs);
        if (res > 0) {
            return true;
        }
        return false;
    }

    @Override
    public List<UserGroupVo> getUserGroups(long id) {
        if (readableDb == null) {
            return null;
        }
        String sql = "SELECT * FROM TB_USER_GROUP WHERE USER_ID = ?";
        Cursor cursor = readableDb.rawQuery(sql, new String[]{String.valueOf(id)});
        return readUserGroups(cursor);
    }

    @Override
    public List<Long> getUserGroupIds(long id) {
        if (readableDb == null) {
            return null;
        }
        String sql = "SELECT GROUP_ID FROM TB_USER_GROUP WHERE USER_ID = ?";
        Cursor cursor = readableDb.rawQuery(sql, new String[]{String.valueOf(id)});
        List<Long> rs = null;
        try {
            rs = new ArrayList<Long>();
            while (cursor.moveToNext()) {
                long groupid = cursor.getLong(cursor.getColumnIndexOrThrow("GROUP_ID"));
                rs.add(groupid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            rs = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rs;
    }

    @Override
    public UserGroupVo getUserGroup(long id, long gid) {
        if (readableDb == null) {
            return null;
        }
        UserGroupVo vo = null;
        String sql = "SELECT * FROM TB_USER_GROUP WHERE  USER_ID = ? and GROUP_ID = ?";

        Cursor cursor = readableDb.rawQuery(sql, new String[]{String.valueOf(id), String.valueOf(gid)});

        vo = readUserGroup(cursor);

        return vo;
    }

    /**
     * Maps only the first row and has no catch. A missing column makes getColumnIndexOrThrow throw
     * IllegalArgumentException out to the caller, and finally still closes the cursor.
     */
    private UserGroupVo readUserGroup(Cursor cursor) {
        UserGroupVo rs = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                rs = new UserGroupVo();
                int indexId = cursor.getColumnIndexOrThrow("ID");
                int indexUserId = cursor.getColumnIndexOrThrow("USER_ID");
                int indexGroupId = cursor.getColumnIndexOrThrow("GROUP_ID");
                int indexStatusChatMsgInLive = cursor.getColumnIndexOrThrow("STATUS_CHAT_MSG_IN_LIVE");
                int indexStatusLiveMsgInChat = cursor.getColumnIndexOrThrow("STATUS_LIVE_MSG_IN_CHAT");
                int indexStatusOnlyOwnerManagerMsg = cursor.getColumnIndexOrThrow("STATUS_ONLY_OWNER_MANAGER_MSG");
                int indexStatusGroupAnnouncementMsg = cursor.getColumnIndexOrThrow("STATUS_GROUP_ANNOUNCEMENT_MSG");
                int indexGROUPCARDANNMSG = cursor.getColumnIndexOrThrow("STATUS_GROUP_CARD_ANNOUNCEMENT_MSG");
                int indexStatusGroupIsNotify = cursor.getColumnIndexOrThrow("STATUS_GROUP_IS_NOTIFY");
                rs.setId(cursor.getLong(indexId));
                rs.setUserId(cursor.getLong(indexUserId));
                rs.setGroupId(cursor.getLong(indexGroupId));
                rs.setStatusShowChatMsgInLive(cursor.getInt(indexStatusChatMsgInLive));
                rs.setStatusShowLiveMsgInChat(cursor.getInt(indexStatusLiveMsgInChat));
                rs.setStatusShowOnlyOwnerManager(cursor.getInt(indexStatusOnlyOwnerManagerMsg));
                rs.setStatusGroupAnnouncementMsg(cursor.getInt(indexStatusGroupAnnouncementMsg));
                rs.setStatusGroupCardAnnouncementMsg(cursor.getInt(indexGROUPCARDANNMSG));
                rs.setStatusGroupIsNotify(cursor.getInt(indexStatusGroupIsNotify));
                rs.setIndentity(cursor.getInt(cursor.getColumnIndexOrThrow("IDENTITY")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rs;
    }

    /**
     * Maps each row into a new UserGroupVo. Any exception throws away the rows already read and
     * returns an empty list, never null; the cursor is closed either way.
     */
    private List<UserGroupVo> readUserGroups(Cursor cursor) {
        List<UserGroupVo> rs = null;

        try {
            rs = new ArrayList<UserGroupVo>();
            while (cursor.moveToNext()) {
                UserGroupVo uv = new UserGroupVo();
                int indexId = cursor.getColumnIndexOrThrow("ID");
                int indexUserId = cursor.getColumnIndexOrThrow("USER_ID");
                int indexGroupId = cursor.getColumnIndexOrThrow("GROUP_ID");
                uv.setId(cursor.getLong(indexId));
                uv.setUserId(cursor.getLong(indexUserId));
                uv.setGroupId(cursor.getLong(indexGroupId));

                int indexStatusChatMsgInLive = cursor.getColumnIndexOrThrow("STATUS_CHAT_MSG_IN_LIVE");
                int indexStatusLiveMsgInChat = cursor.getColumnIndexOrThrow("STATUS_LIVE_MSG_IN_CHAT");
                int indexStatusOnlyOwnerManagerMsg = cursor.getColumnIndexOrThrow("STATUS_ONLY_OWNER_MANAGER_MSG");
                int indexStatusGroupAnnouncementMsg = cursor.getColumnIndexOrThrow("STATUS_GROUP_ANNOUNCEMENT_MSG");
                int indexGROUPCARDANNMSG = cursor.getColumnIndexOrThrow("STATUS_GROUP_CARD_ANNOUNCEMENT_MSG");
                int indexStatusGroupIsNotify = cursor.getColumnIndexOrThrow("STATUS_GROUP_IS_NOTIFY");
                uv.setStatusShowChatMsgInLive(cursor.getInt(indexStatusChatMsgInLive));
                uv.setStatusShowLiveMsgInChat(cursor.getInt(indexStatusLiveMsgInChat));
                uv.setStatusShowOnlyOwnerManager(cursor.getInt(indexStatusOnlyOwnerManagerMsg));
                uv.setStatusGroupAnnouncementMsg(cursor.getInt(indexStatusGroupAnnouncementMsg));
                uv.setStatusGroupCardAnnouncementMsg(cursor.getInt(indexGROUPCARDANNMSG));
                uv.setStatusGroupIsNotify(cursor.getInt(indexStatusGroupIsNotify));

                uv.setIndentity(cursor.getInt(cursor.getColumnIndexOrThrow("IDENTITY")));

                rs.add(uv);
            }
        } catch (Exception e) {
            e.printStackTrace();
            rs = new ArrayList<UserGroupVo>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rs;
    }

    /**
     * A group or user id of -1 leaves that column out, so an insert gives it the table's default
     * and an update keeps the stored value. The six status flags and IDENTITY are always written.
     */
    private ContentValues toContentValues(UserGroupVo ugv) {
        if (ugv == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        if (ugv.getGroupId() != -1) {
            values.put("GROUP_ID", ugv.getGroupId());
        }

        if (ugv.getUserId() != -1) {
            values.put("USER_ID", ugv.getUserId());
        }
        values.put("STATUS_CHAT_MSG_IN_LIVE", ugv.getStatusShowChatMsgInLive());
        values.put("STATUS_LIVE_MSG_IN_CHAT", ugv.getStatusShowLiveMsgInChat());
        values.put("STATUS_ONLY_OWNER_MANAGER_MSG", ugv.getStatusShowOnlyOwnerManager());
        values.put("STATUS_GROUP_ANNOUNCEMENT_MSG", ugv.getStatusGroupAnnouncementMsg());
        values.put("STATUS_GROUP_CARD_ANNOUNCEMENT_MSG", ugv.getStatusGroupCardAnnouncementMsg());
        values.put("STATUS_GROUP_IS_NOTIFY", ugv.getStatusGroupIsNotify());
        values.put("IDENTITY", ugv.getIndentity());
        return values;
    }

}

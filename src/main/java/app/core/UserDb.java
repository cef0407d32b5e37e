/*
 * Stores user profiles in the TB_USER table of the database ChatDbHelper gives for a user id,
 * converting UserInfoVo objects to rows through toValues. Rows are read back in three shapes: a
 * full profile, a map of display fields, or a map of version numbers. The readable handle is
 * fetched once in the constructor, while each write asks the helper again through getWritableDb.
 * Batch methods read the current id set with getAllUserIds, then insert unknown users and update
 * known ones inside one transaction. Because toValues skips unset fields, an update only
 * overwrites the columns the caller filled in.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivik.ralnotor.model.business.UserInfoVo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserDb implements UserInfoStore {

    private final String tag = UserDb.class.getSimpleName();
    /**
     * Kept so getWritableDb can ask for the writable handle each time one is needed.
     */
    private ChatDbHelper helper;
    private SQLiteDatabase readableDb;
    public UserDb(Context context, String userId) {
        helper = ChatDbHelper.getInstance(context, userId);
        if (helper != null) {
            readableDb = helper.getReadableDatabase();
        }
    }

    /**
     * Returns null when there is no helper; callers invoke it again at each use rather than
     * caching the result.
     */
    private SQLiteDatabase getWritableDb() {
        if (helper != null) {
            return helper.getWritableDatabase();
        }
        return null;
    }

    @Override
    public boolean saveUserInfo(UserInfoVo userInfoVo) {
        if (getWritableDb() == null) {
            return false;
        }
        ContentValues cv = toValues(userInfoVo);
        int id = 0;
        try{
            // insert returns the new row id or -1; the catch keeps an exception from leaving the
            // method.
            id = (int)getWritableDb().insert("TB_USER", null, cv);
        }catch (Exception e){
            e.printStackTrace();
        }
        return id != -1;
    }

    @Override
    public boolean updateUserInfo(UserInfoVo userInfoVo) {
        if (getWritableDb() == null) {
            return false;
        }
        if (userInfoVo == null) {
            return false;
        }

        ContentValues cv = toValues(userInfoVo);
        // True only when exactly one row had this id; updateById gives -1 when the writable handle
        // is missing.
        return updateById(userInfoVo.getUserId(), cv) == 1;
    }

    @Override
    public boolean removeUserInfo(UserInfoVo userInfoVo) {
        if (getWritableDb() == null) {
            return false;
        }
        if (userInfoVo == null) {
            return false;
        }
        // True when at least one row with this user's id was removed.
        return getWritableDb().delete("TB_USER", "USER_ID = ? ", new String[]{Long.toString(userInfoVo.getUserId())}) > 0;
    }

    @Override
    public UserInfoVo getUserInfo(long userId) {
        // The id is bound as its decimal text, e.g. 42 as "42".
        return getUserInfoByName(String.valueOf(userId));
    }

    @Override
    public UserInfoVo getUserInfoByName(String userName) {
        if (readableDb == null) {
            return null;
        }
        // Although the parameter is named userName, it is matched against USER_ID; null or empty
        // returns null before querying.
        if (TextUtils.isEmpty(userName)) {
            return null;
        }
        UserInfoVo userInfo = null;
        String sqlFindProduct = "select * from TB_USER where  USER_ID = ?;";
        Cursor cursor = readableDb.rawQuery(sqlFindProduct, new String[]{ userName });
        // The do/while(false) runs once, so the block acts only as a scope for the try/finally.
        do {
            try{
                // Only the first row is mapped; no matching row leaves the result null.
                if (cursor != null && cursor.moveToFirst()) {
                    userInfo = new UserInfoVo();
                    int colIndexUserId = cursor.getColumnIndexOrThrow("USER_ID");
                    int colIndexUserName = cursor.getColumnIndexOrThrow("USER_NAME");
                    int colIndexNickName = cursor.getColumnIndexOrThrow("NICK_NAME");
                    int colIndexMarkName = cursor.getColumnIndexOrThrow("MARK_NAME");
                    int colIndexAvatar = cursor.getColumnIndexOrThrow("AVATAR_URL");
                    int colIndexGender = cursor.getColumnIndexOrThrow("GENDER");
                    int colIndexIsTeacher = cursor.getColumnIndexOrThrow("IS_TEACHER");
                    int colIndexFlowerNumber = cursor.getColumnIndexOrThrow("FLOWER_NUMBER");
                    int colIndexMood = cursor.getColumnIndexOrThrow("MOOD");
                    int colIndexFavorite = cursor.getColumnIndexOrThrow("IS_FAVORITE");
                    int colIndexOnLineStatus = cursor.getColumnIndexOrThrow("ONLINE_STATUS");
                    int cur_version_index = cursor.getColumnIndexOrThrow("CUR_VERSION");
                    int ser_version_index = cursor.getColumnIndexOrThrow("SER_VERSION");
                    int cur_version_full_index = cursor.getColumnIndexOrThrow("CUR_VERSION_FULL");
                    int ser_version_full_index = cursor.getColumnIndexOrThrow("SER_VERSION_FULL");

                    // PINYIN and REMARK_PINYIN are not read here; getUserInfoMap is the method
                    // that loads them.
                    userInfo.setUserId(cursor.getInt(colIndexUserId));
                    userInfo.setUserName(cursor.getString(colIndexUserName));
                    userInfo.setNickName(cursor.getString(colIndexNickName));
                    userInfo.setAvatar(cursor.getString(colIndexAvatar));
                    userInfo.setGender(cursor.getString(colIndexGender));
                    userInfo.setFlowerNumber(cursor.getInt(colIndexFlowerNumber));
                    userInfo.setMood(cursor.getString(colIndexMood));
                    // Only a stored 1 maps to true.
                    userInfo.setTeacher(cursor.getInt(colIndexIsTeacher) == 1);

                    userInfo.setOnLineStatus(cursor.getInt(colIndexOnLineStatus));
                    userInfo.setMarkName(cursor.getString(colIndexMarkName));
                    userInfo.setCurVersion(cursor.getLong(cur_version_index));
                    userInfo.setSerVersion(cursor.getLong(ser_version_index));
                    userInfo.setCurVersionFull(cursor.getLong(cur_version_full_index));
                    userInfo.setSerVersionFull(cursor.getLong(ser_version_full_index));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A missing column throws part-way, and the half-filled object is dropped so the
                // caller gets null.
                userInfo = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } while (false);

        return userInfo;
    }

    @Override
    public Set<Long> getAllUserIds() {
        if (readableDb == null) {
            return null;
        }
        // Selects only the id column, which is all the batch methods need to choose between insert
        // and update.
        Cursor cursor=readableDb.rawQuery("select USER_ID from TB_USER", null);
        Set<Long> keys = null;
        try {
            keys = new HashSet<>();
            while(cursor.moveToNext()){
                keys.add(cursor.getLong(cursor.getColumnIndexOrThrow("USER_ID")));
            }
        } catch (Exception e){
            e.printStackTrace();
            // Returns null rather than the ids read before the failure.
            keys = null;
        } finally{
            if (cursor != null)
                cursor.close();
        }
        return keys;
    }

    /**
     * Inserts users whose id is not yet in the table and updates the rest, the same path as
     * saveUserInfos; no row is deleted here. synchronized serialises it with saveUserInfos on this
     * instance.
     */
    @Override
    public synchronized boolean removeUserInfos(List<UserInfoVo> userInfoVos) {
        if(getWritableDb() == null) {
            return false;
        }

        if(userInfoVos == null) {
            return false;
        }

        // A null set sends every user to saveUserInfo; a null element throws inside the try, which
        // rolls the batch back and returns false.
        Set<Long> keys = getAllUserIds();
        try {
            getWritableDb().beginTransaction();
            for(UserInfoVo user : userInfoVos){
                if(keys != null
                        && keys.contains((long)user.getUserId())){
                    updateUserInfo(user);
                }else{
                    saveUserInfo(user);
                }
            }
            // Without this mark, endTransaction rolls back every insert and update made in the
            // loop.
            getWritableDb().setTransactionSuccessful();
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Asks the helper again and checks for null so the finally block does not throw.
            if (getWritableDb() != null) {
                getWritableDb().endTransaction();
            }
        }
        return true;
    }

    /**
     * New users are inserted; users already in the table get the fields given (a buddy's remark, a
     * followed user's names loaded after the follow list), as toValues leaves out the null ones.
     */
    @Override
    public synchronized boolean saveUserInfos(List<UserInfoVo> userInfoVoList) {
        if(getWritableDb() == null) return false;
        if(userInfoVoList == null) return false;
        // There is no null check on userSet here, so a failed id read makes contains throw inside
        // the try, which rolls back and returns false.
        Set<Long> userSet = getAllUserIds();
        try{
            getWritableDb().beginTransaction();
            for (UserInfoVo userInfoVo : userInfoVoList) {
                // The cast makes the lookup key a Long to match the set: an int 42 boxed as
                // Integer would never equal the Long 42 stored there.
                if (!userSet.contains((long) userInfoVo.getUserId())) {
                    saveUserInfo(userInfoVo);
                } else {
                    updateUserInfo(userInfoVo);
                }
            }
            getWritableDb().setTransactionSuccessful();
        } catch(Exception e){
            e.printStackTrace();
            return false;
        } finally{
            if(getWritableDb()!=null){
                getWritableDb().endTransaction();
            }
        }
        return true;
    }

    @Override
    public Map<Integer, UserInfoVo> getUserInfoMap(List<String> userIdList) {
        if (readableDb == null) {
            return null;
        }
        // A null or empty list returns null, not an empty map.
        if ((userIdList == null) || (userIdList.size() == 0)){
            return null;
        }
        Map<Integer, UserInfoVo> userInfoMap = new HashMap<Integer, UserInfoVo>();
        String selStr="";
        String[] selectionArgs = userIdList.toArray(new String[0]);
        // Each id gets its own bind marker, e.g. three ids give "USER_ID in ( ?, ?, ? )" with the
        // ids bound in order.
        selStr = "select * from TB_USER where  USER_ID in ( " + placeholders(selectionArgs.length) + " )";
        Cursor cursor = readableDb.rawQuery(selStr, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                UserInfoVo userInfoVo = new UserInfoVo();
                int colIndexUserId = cursor.getColumnIndexOrThrow("USER_ID");
                int colIndexUserName = cursor.getColumnIndexOrThrow("USER_NAME");
                int colIndexNickName = cursor.getColumnIndexOrThrow("NICK_NAME");
                int colIndexMarkName = cursor.getColumnIndexOrThrow("MARK_NAME");
                int colIndexPinyin = cursor.getColumnIndexOrThrow("PINYIN");
                int colIndexRemarkPinyin = cursor.getColumnIndexOrThrow("REMARK_PINYIN");
                int colIndexAvatar = cursor.getColumnIndexOrThrow("AVATAR_URL");

                userInfoVo.setUserId(cursor.getInt(colIndexUserId));
                userInfoVo.setUserName(cursor.getString(colIndexUserName));
                userInfoVo.setNickName(cursor.getString(colIndexNickName));
                // The MARK_NAME column is loaded through setRemark here, whereas getUserInfoByName
                // uses setMarkName.
                userInfoVo.setRemark(cursor.getString(colIndexMarkName));
                userInfoVo.setPinyin(cursor.getString(colIndexPinyin));
                userInfoVo.setRemarkPinyin(cursor.getString(colIndexRemarkPinyin));
                userInfoVo.setAvatar(cursor.getString(colIndexAvatar));

                // Keyed by the int id; each row is one entry, and requested ids with no row are
                // simply absent.
                userInfoMap.put(userInfoVo.getUserId(), userInfoVo);
            }
        } catch (Exception e) {
            // On a read failure, the entries mapped so far are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return userInfoMap;
    }

    @Override
    public Map<Integer, Long> getUserIds(List<String> userIdList, int type) {
        if (readableDb == null) {
            return null;
        }
        if ((userIdList == null) || (userIdList.size() == 0)){
            return null;
        }
        // type 1 reads the head version column, any other type the full version column
        String versionIndex;
        // The column name comes from two fixed strings, so only these two can enter the SQL text.
        if(type == 1) {
            versionIndex = "CUR_VERSION";
        }else {
            versionIndex = "CUR_VERSION_FULL";
        }
        Map<Integer, Long> userInfoMap = new HashMap<Integer, Long>();
        String selStr="";
        String[] selectionArgs = userIdList.toArray(new String[0]);
        selStr = "select USER_ID, " + versionIndex + " from TB_USER where USER_ID in ( "
                + placeholders(selectionArgs.length) + " )";
        Cursor cursor = readableDb.rawQuery(selStr, selectionArgs);
        // The loop that steps the cursor runs inside a transaction on the readable handle, and the
        // transaction is ended in finally.
        readableDb.beginTransaction();
        try {
            while (cursor.moveToNext()){
                int colIndexUserId = cursor.getColumnIndexOrThrow("USER_ID");
                int colIndexVersion = cursor.getColumnIndexOrThrow(versionIndex);
                userInfoMap.put(cursor.getInt(colIndexUserId), cursor.getLong(colIndexVersion));
            }
            // Marked successful only when every row was read without an exception.
            readableDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Ends the transaction after the cursor is closed.
            readableDb.endTransaction();
        }

        return userInfoMap;
    }

    /**
     * Returns the number of rows changed, or -1 with no writable handle, and callers compare the
     * result with 1.
     */
    private int updateById(long userId, ContentValues cv) {
        if (getWritableDb() == null) {
            return -1;
        }
        return getWritableDb().update("TB_USER", cv, "USER_ID = ? ", new String[]{Long.toString(userId)});
    }

    /**
     * A count of 0 gives an empty string, but both callers reject empty lists before reaching
     * here.
     */
    private String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append("?");
        }
        return builder.toString();
    }

    /**
     * USER_ID is always written; string fields are written only when non-null, so an empty string
     * is still stored.
     */
    private ContentValues toValues(UserInfoVo userInfoVo) {
        if (userInfoVo == null) {
            return null;
        }

        ContentValues cv = new ContentValues();
        cv.put("USER_ID", userInfoVo.getUserId());
        if (userInfoVo.getUserName() != null) {
            cv.put("USER_NAME", userInfoVo.getUserName());
        }
        if(userInfoVo.getNickName() != null){
            cv.put("NICK_NAME", userInfoVo.getNickName());
        }
        if(userInfoVo.getMarkName() != null){
            cv.put("MARK_NAME", userInfoVo.getMarkName());
        }
        if(userInfoVo.getAvatar() != null){
            cv.put("AVATAR_URL", userInfoVo.getAvatar());
        }
        if(userInfoVo.getGender() != null){
            cv.put("GENDER", userInfoVo.getGender());
        }
        // Written only when true, so an update can set the flag but leaves a stored 1 in place for
        // a non-teacher.
        if(userInfoVo.isTeacher()){
            cv.put("IS_TEACHER", 1);
        }
        // -1 means the flower count was not set, while 0 is still written.
        if(userInfoVo.getFlowerNumber() != -1){
            cv.put("FLOWER_NUMBER", userInfoVo.getFlowerNumber());
        }
        if(userInfoVo.getMood() != null) {
            cv.put("MOOD", userInfoVo.getMood());
        }

        if(userInfoVo.getPinyin() != null){
            cv.put("PINYIN", userInfoVo.getPinyin());
        }

        if(userInfoVo.getRemarkPinyin() != null){
            cv.put("REMARK_PINYIN", userInfoVo.getRemarkPinyin());
        }
        // Version fields are written only when positive, so a zero leaves the stored version
        // untouched on update.
        if(userInfoVo.getCurVersion() > 0){
            cv.put("CUR_VERSION", userInfoVo.getCurVersion());
        }

        if(userInfoVo.getSerVersion() > 0){
            cv.put("SER_VERSION", userInfoVo.getSerVersion());
        }

        if(userInfoVo.getCurVersionFull() > 0){
            cv.put("CUR_VERSION_FULL", userInfoVo.getCurVersionFull());
        }

        if(userInfoVo.getSerVersionFull() > 0){
            cv.put("SER_VERSION_FULL", userInfoVo.getSerVersionFull());
        }

        return cv;
    }


}

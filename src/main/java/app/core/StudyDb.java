/*
 * Keeps study records in the TB_STUDY table of the database that ChatDbHelper supplies for a user
 * name, turning each StudyVo into a row and back. The constructor fetches a writable and a
 * readable handle once, and the public methods return false or null when a handle they check is
 * missing. Writes go through toValues, and reads go through readStudy, readList or readIds.
 * saveStudyList combines getStudyKeys with saveStudy and updateStudy so that new ids are inserted
 * and known ids are updated inside one transaction.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivik.ralnotor.model.business.StudyVo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StudyDb implements StudyStore {

    private final String tag = StudyDb.class.getSimpleName();
    /**
     * Stays null when ChatDbHelper.getInstance returns null, and every write method tests for that
     * before touching the table.
     */
    private SQLiteDatabase writableDb;

    private SQLiteDatabase readableDb;
    /**
     * Both handles are taken once here; with no helper both stay null and the store answers false
     * or null from then on.
     */
    public StudyDb(Context context, String userName) {
        ChatDbHelper chatDbHelper = ChatDbHelper.getInstance(context, userName);
        if (chatDbHelper != null) {
            writableDb = chatDbHelper.getWritableDatabase();
            readableDb = chatDbHelper.getReadableDatabase();
        }
    }

    @Override
    public boolean saveStudy(StudyVo studyVo) {
        if (writableDb == null) {
            return false;
        }
        ContentValues cv = toValues(studyVo);
        // insert returns the new row id or -1, and the cast only feeds that -1 comparison.
        return (int)writableDb.insert("TB_STUDY", null, cv) != -1;
    }

    @Override
    public boolean updateStudy(StudyVo studyVo) {
        if (writableDb == null) {
            return false;
        }
        if (studyVo == null) {
            return false;
        }

        ContentValues cv = toValues(studyVo);
        // True only when exactly one row had this id; an unknown id (0 rows) or a missing handle
        // (-1 from updateById) gives false.
        return updateById(studyVo.getStudyId(), cv) == 1;
    }

    @Override
    public boolean removeStudy(StudyVo studyVo) {
        if (writableDb == null) {
            return false;
        }
        if (studyVo == null) {
            return false;
        }
        return deleteStudy(studyVo.getStudyId());
    }

    @Override
    public boolean deleteStudy(long studyId) {
        if (writableDb == null) {
            return false;
        }
        // True when at least one row with this id was removed.
        return writableDb.delete("TB_STUDY", "STUDY_ID = ? ", new String[]{Long.toString(studyId)}) > 0;
    }

    @Override
    public StudyVo getStudy(long studyId) {
        // The id travels as its decimal text, e.g. 42 as "42", bound against STUDY_ID.
        return getStudyByCode(String.valueOf(studyId));
    }

    @Override
    public StudyVo getStudyByCode(String studyCode) {
        if (readableDb == null) {
            return null;
        }
        // A null or empty key returns null without running a query.
        if (TextUtils.isEmpty(studyCode)) {
            return null;
        }
        StudyVo studyVo = null;
        String sqlFindProduct = "select * from TB_STUDY where  STUDY_ID = ?;";
        Cursor cursor = readableDb.rawQuery(sqlFindProduct, new String[]{ studyCode });
        if (cursor != null && cursor.moveToFirst()) {
            // The do/while(false) body runs once, so only the first matching row is read; if
            // readStudy fails on a column, its null becomes the result.
            do {
                studyVo = readStudy(cursor);
            } while (false);
        }
        // Closed after the loop so the cursor is released whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }
        return studyVo;
    }

    @Override
    public boolean saveStudyList(List<StudyVo> studyList) {
        if(writableDb == null) return false;
        if(studyList == null) return false;
        // Read before the transaction starts; a null set (read failure) routes every element to
        // saveStudy.
        Set<Long> keys = getStudyKeys();
        try {
            writableDb.beginTransaction();
            for(StudyVo study : studyList){
                if(study != null
                        && keys != null
                        && keys.contains(study.getStudyId())){
                    // The per-item results of updateStudy and saveStudy are not checked; the
                    // method returns true unless an exception escapes the loop.
                    updateStudy(study);
                }else {
                    saveStudy(study);
                }
            }
            // Without this mark, endTransaction in finally rolls back every row written in the
            // loop; an exception skips it, so the whole batch is discarded and false is returned.
            writableDb.setTransactionSuccessful();
        } catch(Exception e){
            e.printStackTrace();
            return false;
        } finally {
            writableDb.endTransaction();
        }
        return true;
    }

    @Override
    public Set<Long> getStudyKeys() {
        if (readableDb == null) {
            return null;
        }
        // All columns are selected but only STUDY_ID is read.
        Cursor cursor=readableDb.rawQuery("select  * from TB_STUDY", null);
        Set<Long> keys = null;
        try {
            keys = new HashSet<>();
            while(cursor.moveToNext()){
                keys.add(cursor.getLong(cursor.getColumnIndexOrThrow("STUDY_ID")));
            }
        } catch(Exception e){
            e.printStackTrace();
            // Returns null rather than the ids collected before the failure.
            keys = null;
        } finally {
            if(cursor!=null)
                cursor.close();
        }
        return keys;
    }

    @Override
    public List<StudyVo> getStudies() {
        if (readableDb == null) {
            return null;
        }
        Cursor cursor = readableDb.rawQuery("SELECT * FROM TB_STUDY", null);
        // readList closes the cursor and skips rows readStudy cannot map, so the list can be
        // shorter than the table; an empty table gives an empty list.
        return readList(cursor);
    }

    @Override
    public List<Integer> getStudyIds() {
        if (readableDb == null) {
            return null;
        }
        Cursor cursor = readableDb.rawQuery("SELECT * FROM TB_STUDY", null);
        return readIds(cursor);
    }

    @Override
    public boolean deleteStudies(List<Integer> studys) {
        if (readableDb == null) {
            Logger.e(tag, "the object of db is null");
            return false;
        }

        // Joins the ids with commas, e.g. [3, 7, 9] becomes "3,7,9" and the condition STUDY_ID in
        // (3,7,9); an empty list yields "STUDY_ID in ()".
        StringBuilder studyListBuilder = new StringBuilder();
        for (int i=0; i<studys.size(); i++) {
            studyListBuilder.append(studys.get(i));
            if(i!=studys.size()-1){
                studyListBuilder.append(",");
            }
        }

        // The delete runs in a transaction that is marked successful and committed straight after
        // it.
        writableDb.beginTransaction();
        String studysCondition = "STUDY_ID in (" + studyListBuilder.toString() + ")";
        int affectedRow = writableDb.delete("TB_STUDY", studysCondition, null);
        writableDb.setTransactionSuccessful();
        writableDb.endTransaction();

        return affectedRow > 0;
    }


    /**
     * Takes ownership of the cursor and always closes it; an exception stops iteration but keeps
     * the studies already collected.
     */
    private List<StudyVo> readList(Cursor cursor) {
        List<StudyVo> cacheList = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                StudyVo studyVo = readStudy(cursor);
                if (studyVo != null) {
                    cacheList.add(studyVo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cacheList;
    }

    /**
     * Maps only the current row and does not move the cursor; a missing column makes it return
     * null.
     */
    private StudyVo readStudy(Cursor cursor) {
        try {
            StudyVo studyVo = new StudyVo();
            int colIndexStudyId = cursor.getColumnIndexOrThrow("STUDY_ID");
            int colIndexStudyName = cursor.getColumnIndexOrThrow("STUDY_NAME");
            int colIndexAvatar = cursor.getColumnIndexOrThrow("STUDY_AVATAR");
            int colIndexStudyType = cursor.getColumnIndexOrThrow("STUDY_TYPE");
            int colIndexAllowDisturb = cursor.getColumnIndexOrThrow("STUDY_ALLOW_DISTURB");

            studyVo.setStudyId(cursor.getLong(colIndexStudyId));
            studyVo.setStudyName(cursor.getString(colIndexStudyName));
            studyVo.setStudyAvatar(cursor.getString(colIndexAvatar));
            studyVo.setStudyType(cursor.getInt(colIndexStudyType));
            // Stored as 1 or 0 by toValues; any other stored value reads as false.
            studyVo.setDisturb(cursor.getInt(colIndexAllowDisturb) == 1);

            return studyVo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads STUDY_ID with getInt, and any error returns null instead of a partial list.
     */
    private List<Integer> readIds(Cursor cursor) {
        List<Integer> cacheList = null;
        try {
            cacheList = new ArrayList<>();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("STUDY_ID"));
                cacheList.add(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            cacheList = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cacheList;
    }

    /**
     * Returns the number of rows changed, or -1 when there is no writable handle.
     */
    private int updateById(long studyId, ContentValues cv) {
        if (writableDb == null) {
            return -1;
        }
        return writableDb.update("TB_STUDY", cv, "STUDY_ID = ? ", new String[]{Long.toString(studyId)});
    }

    /**
     * STUDY_ID, type and the disturb flag are always written, while name and avatar are written
     * only when non-empty, so an update with an empty name keeps the stored name.
     */
    private ContentValues toValues(StudyVo studyVo) {
        if (studyVo == null) {
            return null;
        }

        ContentValues cv = new ContentValues();
        cv.put("STUDY_ID", studyVo.getStudyId());
        if (!TextUtils.isEmpty(studyVo.getStudyName())) {
            cv.put("STUDY_NAME", studyVo.getStudyName());
        }
        if (!TextUtils.isEmpty(studyVo.getStudyAvatar())) {
            cv.put("STUDY_AVATAR", studyVo.getStudyAvatar());
        }
        cv.put("STUDY_TYPE", studyVo.getStudyType());
        cv.put("STUDY_ALLOW_DISTURB", studyVo.isDisturb() ? 1 : 0);
        return cv;
    }



}

/*
 * Stores study history in the TB_STUDY_RECORD table and reads it back as StudyRecordVo objects.
 * Writes go through toContentValues. Reads run a query and map each row in getLatestRecord or
 * readRecords. All three mappings use the same twelve column names and must stay in step. Both
 * database handles are opened once in the constructor, and every method checks its handle before
 * use.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.quavivik.ralnotor.model.business.StudyRecordVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史学习记录
 */

public class StudyRecordDao implements StudyRecordStore {

    private final String tag = StudyRecordDao.class.getSimpleName();
    private ChatDbHelper helper;  
    /**
     * Both handles come from the helper returned by ChatDbHelper.getInstance. When it returns null
     * they stay null, and each method returns its fallback: false, or null for the two readers.
     */
    private SQLiteDatabase readableDb;
    private SQLiteDatabase writableDb;

    public StudyRecordDao(Context context,String dbName) {
        helper = ChatDbHelper.getInstance(context, dbName);
        if(helper!=null){
            readableDb = helper.getReadableDatabase();
            writableDb = helper.getWritableDatabase();
        }
    }

    @Override
    public boolean saveRecord(StudyRecordVo record) {
        boolean ret = false;
        if(writableDb!=null){
            ContentValues values = toContentValues(record);
            if(((int) writableDb.insert("TB_STUDY_RECORD", null, values))>=0){
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean hasRecord(long recordId) {
        boolean ret = false;
        if(writableDb!=null){
            String whereClause = "CONTENT_ID = ?";
            String[] args = {String.valueOf(recordId)};
            if((writableDb.delete("TB_STUDY_RECORD", whereClause, args))>0){
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean removeRecord(long unitId) {
        boolean ret = false;
        if(writableDb!=null){
            String whereClause = "PARENT_ID = ?";
            String[] args = {String.valueOf(unitId)};
            if((writableDb.delete("TB_STUDY_RECORD", whereClause, args))>0){
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean isEmpty() {
        boolean ret = false;
        if(readableDb!=null){
            ret = DatabaseUtils.queryNumEntries(readableDb, "TB_STUDY_RECORD") == 0;
        }
        return ret;
    }

    @Override
    public StudyRecordVo getLatestRecord() {
        StudyRecordVo v = null;
        if(readableDb==null){
            return v;
        }
        String sql = "SELECT * FROM TB_STUDY_RECORD ORDER BY ID DESC LIMIT 0,1;";
        Cursor cursor = readableDb.rawQuery(sql, null);
        if(cursor!=null) {
            try {
                // The result of moveToFirst is not checked. On an empty table the first getLong
                // throws, and the catch turns that into a null return.
                cursor.moveToFirst();
                int indexContentId = cursor.getColumnIndexOrThrow("CONTENT_ID");
                int indexContentName = cursor.getColumnIndexOrThrow("CONTENT_NAME");
                int indexCoverUrl = cursor.getColumnIndexOrThrow("COVER_URL");
                int indexCoverDelete = cursor.getColumnIndexOrThrow("COVER_DELETE");
                int indexContentStatus = cursor.getColumnIndexOrThrow("CONTENT_STATUS");
                int indexContentType = cursor.getColumnIndexOrThrow("CONTENT_TYPE");
                int indexDuration = cursor.getColumnIndexOrThrow("CONTENT_DURATION");
                int indexStudyTime = cursor.getColumnIndexOrThrow("STUDY_TIME");
                int indexCreatedTime = cursor.getColumnIndexOrThrow("CREATE_TIME");
                int indexGroupId = cursor.getColumnIndexOrThrow("GROUP_ID");
                int indexParentId = cursor.getColumnIndexOrThrow("PARENT_ID");
                int indexParentName = cursor.getColumnIndexOrThrow("PARENT_NAME");

                v = new StudyRecordVo();
                v.setContentId(cursor.getLong(indexContentId));
                v.setContentName(cursor.getString(indexContentName));
                // COVER_DELETE carries the content-delete flag; toContentValues writes it from
                // getContentDelete, so the value round-trips.
                v.setContentDelete(cursor.getInt(indexCoverDelete));
                v.setContentStatus(cursor.getInt(indexContentStatus));
                v.setCoverUrl(cursor.getString(indexCoverUrl));
                v.setContentType(cursor.getInt(indexContentType));
                v.setContentDuration(cursor.getInt(indexDuration));
                v.setStudyTime(cursor.getInt(indexStudyTime));
                v.setCreatedTime(cursor.getString(indexCreatedTime));
                v.setGroupId(cursor.getInt(indexGroupId));
                v.setParentId(cursor.getLong(indexParentId));
                v.setParentName(cursor.getString(indexParentName));
            } catch (Exception e) {
                e.printStackTrace();
                v = null;
            } finally{
                if(cursor!=null){
                    cursor.close();
                }
            }           
        }

        return v;
    }

    @Override
    public List<StudyRecordVo> getStudyRecords() {
        if(readableDb==null){
            return null;
        }
        String sql = "SELECT * FROM TB_STUDY_RECORD ORDER BY ID DESC LIMIT 0,50;";
        Cursor cursor = readableDb.rawQuery(sql, null);
        return readRecords(cursor);
    }

    private ContentValues toContentValues(StudyRecordVo record) {
        if (record == null) {
            return null;
        }
        // Only a negative content id is rejected; 0 and above pass, while -1, for example, yields
        // null.
        if (record.getContentId() < 0) {
            return null;
        }
        // All twelve columns are put on every call, so a null name, URL or time is written as SQL
        // NULL rather than left out.
        ContentValues values = new ContentValues();
        values.put("CONTENT_ID", record.getContentId());
        values.put("CONTENT_NAME", record.getContentName());
        values.put("COVER_URL", record.getCoverUrl());
        values.put("COVER_DELETE", record.getContentDelete());
        values.put("CONTENT_STATUS", record.getContentStatus());
        values.put("CONTENT_TYPE", record.getContentType());
        values.put("CONTENT_DURATION", record.getContentDuration());
        values.put("STUDY_TIME", record.getStudyTime());
        values.put("CREATE_TIME", record.getCreatedTime());
        values.put("GROUP_ID", record.getGroupId());
        values.put("PARENT_ID", record.getParentId());
        values.put("PARENT_NAME", record.getParentName());
        return values;
    }

    /**
     * Maps each row, in cursor order, into a new StudyRecordVo, looking up the column indices
     * again on every row. If any read throws, the loop stops, the trace is printed, and the rows
     * already mapped are still returned. The cursor is closed in every case.
     */
    private List<StudyRecordVo> readRecords(Cursor cursor) {
        List<StudyRecordVo> rs = new ArrayList<StudyRecordVo>();

        try {
            StudyRecordVo record = null;
            while (cursor.moveToNext()) {
                int indexContentId = cursor.getColumnIndexOrThrow("CONTENT_ID");
                int indexContentName = cursor.getColumnIndexOrThrow("CONTENT_NAME");
                int indexCoverUrl = cursor.getColumnIndexOrThrow("COVER_URL");
                int indexCoverDelete = cursor.getColumnIndexOrThrow("COVER_DELETE");
                int indexContentStatus = cursor.getColumnIndexOrThrow("CONTENT_STATUS");
                int indexContentType = cursor.getColumnIndexOrThrow("CONTENT_TYPE");
                int indexDuration = cursor.getColumnIndexOrThrow("CONTENT_DURATION");
                int indexStudyTime = cursor.getColumnIndexOrThrow("STUDY_TIME");
                int indexCreatedTime = cursor.getColumnIndexOrThrow("CREATE_TIME");
                int indexGroupId = cursor.getColumnIndexOrThrow("GROUP_ID");
                int indexParentId = cursor.getColumnIndexOrThrow("PARENT_ID");
                int indexParentName = cursor.getColumnIndexOrThrow("PARENT_NAME");

                record = new StudyRecordVo();
                record.setContentId(cursor.getLong(indexContentId));
                record.setContentName(cursor.getString(indexContentName));
                record.setContentDelete(cursor.getInt(indexCoverDelete));
                record.setContentStatus(cursor.getInt(indexContentStatus));
                record.setCoverUrl(cursor.getString(indexCoverUrl));
                record.setContentType(cursor.getInt(indexContentType));
                record.setContentDuration(cursor.getInt(indexDuration));
                record.setStudyTime(cursor.getInt(indexStudyTime));
                record.setCreatedTime(cursor.getString(indexCreatedTime));
                record.setGroupId(cursor.getInt(indexGroupId));
                record.setParentId(cursor.getLong(indexParentId));
                record.setParentName(cursor.getString(indexParentName));
                rs.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rs;
    }


}

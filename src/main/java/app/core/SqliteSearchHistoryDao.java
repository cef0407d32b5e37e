/*
 * Keeps search history entries in TB_SEARCH_HISTORY, each with content, pinyin, a number flag and
 * a type, and returns them in descending ID order. updateHistory is the combined write: it removes
 * any entry with the same content and then saves the new one, so content written through it
 * appears once. trimHistory drops the oldest entry once a size limit is reached. searchHistory
 * matches a key against content or pinyin. Without a helper both handles stay null; reads then
 * return null or false and writes do nothing.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivik.ralnotor.model.business.SearchHistoryVo;

import java.util.ArrayList;
import java.util.List;

public class SqliteSearchHistoryDao implements SearchHistoryStore {
	private SQLiteDatabase writableDb;
	private SQLiteDatabase readableDb;
	
	/**
	 * Both handles come from one helper. When getInstance yields null, they stay null and each
	 * method returns early.
	 */
	public SqliteSearchHistoryDao(Context context, String userId){
		ChatDbHelper chatDbHelper = ChatDbHelper.getInstance(context, userId);
		if(chatDbHelper != null) {
			writableDb = chatDbHelper.getWritableDatabase();
			readableDb = chatDbHelper.getReadableDatabase();
		}

	}

	@Override
	public void saveHistory(SearchHistoryVo searchHistoryVo) {
		// Inserts without checking for an entry with the same content; updateHistory is the path
		// that avoids duplicates.
		if (writableDb == null || searchHistoryVo == null) {
			Logger.error("TEST", "the object of db or searchHistoryVo is null");
			return;
		}
		ContentValues contentValues = new ContentValues();
		contentValues.put("CONTENT", searchHistoryVo.getContent());
		contentValues.put("PINYIN", searchHistoryVo.getPinyin());
		contentValues.put("IS_NUMBER", searchHistoryVo.getIsNumber());
		contentValues.put("TYPE", searchHistoryVo.getType());
		writableDb.insert("TB_SEARCH_HISTORY", null, contentValues);
	}

	@Override
	public void deleteHistory(String content) {
		if (readableDb == null) {
			return;
		}
		// Removes every entry whose content equals the argument exactly.
		String sql = "delete from TB_SEARCH_HISTORY where CONTENT = ?";
		String[] whereArgs = { content };
		writableDb.execSQL(sql, whereArgs);
	}

	@Override
	public void trimHistory(int limit) {
		if (writableDb == null) {
			Logger.error("TEST", "the object of db is null");
			return;
		}
		// Deletes at most one row per call, the one with the smallest ID, and only when the row
		// count is at least limit. With limit 10, a table of 10 rows is left with 9, and a table
		// of 12 rows is left with 11.
		String sql = "delete from TB_SEARCH_HISTORY where (select count(ID) as count from TB_SEARCH_HISTORY) >= "
				+ limit
				+ " and ID = (select min(ID) as minId from TB_SEARCH_HISTORY)";
		writableDb.execSQL(sql);
	}
	
	@Override
	public List<SearchHistoryVo> getHistory(int limit) {
		if (readableDb == null) {
			return null;
		}
		List<SearchHistoryVo> tempList = new ArrayList<SearchHistoryVo>();
		String sql = "select CONTENT as CONTENT, PINYIN as PINYIN, IS_NUMBER as IS_NUMBER, TYPE as TYPE  from TB_SEARCH_HISTORY order by ID desc limit ?";
		String[] selectionArgs = { String.valueOf(limit) };
		Cursor cursor = readableDb.rawQuery(sql, selectionArgs);
		// The rows are read inside a transaction on the read handle. The cursor is closed before
		// that transaction ends.
		readableDb.beginTransaction();
		try {
			while (cursor != null && cursor.moveToNext()) {
				SearchHistoryVo searchHistoryVo = new SearchHistoryVo();
				searchHistoryVo.setContent(cursor.getString(cursor.getColumnIndexOrThrow("CONTENT")));
				searchHistoryVo.setPinyin(cursor.getString(cursor.getColumnIndexOrThrow("PINYIN")));
				searchHistoryVo.setIsNumber(cursor.getInt(cursor.getColumnIndexOrThrow("IS_NUMBER")));
				searchHistoryVo.setType(cursor.getInt(cursor.getColumnIndexOrThrow("TYPE")));
				tempList.add(searchHistoryVo);
			}
			readableDb.setTransactionSuccessful();
		} catch (Exception e) {
			// fillInStackTrace records the trace without printing it, so a read failure passes
			// silently and the rows read so far are returned.
			e.fillInStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			readableDb.endTransaction();
		}
		return tempList;
	}

	@Override
	public boolean hasHistory(String content) {
		if (readableDb == null) {
			return false;
		}
		String sql = "select CONTENT from TB_SEARCH_HISTORY where CONTENT = ?";
		String[] selectionArgs = { content };
		Cursor cursor = readableDb.rawQuery(sql, selectionArgs);
		// moveToFirst succeeds only when at least one row matches, and the cursor is closed on
		// both paths.
		if (cursor != null && cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return false;
	}

	@Override
	public List<SearchHistoryVo> searchHistory(String key, int limit) {
		if (readableDb == null) {
			return null;
		}
		List<SearchHistoryVo> tempList = new ArrayList<SearchHistoryVo>();
		String sql = "select CONTENT as CONTENT, PINYIN as PINYIN, IS_NUMBER as IS_NUMBER, TYPE as TYPE  from TB_SEARCH_HISTORY where CONTENT LIKE ?  or PINYIN LIKE ?  order by ID desc limit ?";
		// The key is wrapped in % on both sides for a substring match, so key ab matches content
		// xaby. A % or _ inside the key acts as a LIKE wildcard.
		String[] selectionArgs = { "%" + key + "%", "%" + key + "%",String.valueOf(limit) };
		Cursor cursor = readableDb.rawQuery(sql, selectionArgs);
		readableDb.beginTransaction();
		try {
			while (cursor != null && cursor.moveToNext()) {
				SearchHistoryVo searchHistoryVo = new SearchHistoryVo();
				searchHistoryVo.setContent(cursor.getString(cursor.getColumnIndexOrThrow("CONTENT")));
				searchHistoryVo.setPinyin(cursor.getString(cursor.getColumnIndexOrThrow("PINYIN")));
				searchHistoryVo.setIsNumber(cursor.getInt(cursor.getColumnIndexOrThrow("IS_NUMBER")));
				searchHistoryVo.setType(cursor.getInt(cursor.getColumnIndexOrThrow("TYPE")));
				tempList.add(searchHistoryVo);
			}
			readableDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.fillInStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			readableDb.endTransaction();
		}
		return tempList;
	}

	@Override
	public void clearHistory() {
		if (readableDb == null) {
			return;
		}
		String sql = "delete from TB_SEARCH_HISTORY";
		// Deletes every entry, with no limit.
		writableDb.execSQL(sql);
	}

	@Override
	public void updateHistory(SearchHistoryVo searchHistoryVo) {
		// Null or empty content skips the write entirely.
		if (readableDb == null || TextUtils.isEmpty(searchHistoryVo.getContent())) {
			return;
		}
		// Removing the old entry before saving replaces it with a new row, instead of keeping two
		// rows with the same content.
		if(hasHistory(searchHistoryVo.getContent())){
			deleteHistory(searchHistoryVo.getContent());
		}
		saveHistory(searchHistoryVo);
	}
}

package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivik.ralnotor.model.content.ProtectionConfigVo;

/**
 * Data access for TB_PROTECTION, keyed by CONTENT_ID. Unlike SqliteRoomDao, these methods do not check
 * for missing database handles.
 */
public class ProtectionDao implements ProtectionConfigDao {

    /**
     * Both handles come from the same per-user helper: writes go through writableDb, while the
     * existence check and reads go through readableDb. Both stay null when
     * ChatDbHelper.getInstance returns null.
     */
    private SQLiteDatabase writableDb;

    private SQLiteDatabase readableDb;

    public ProtectionDao(Context context, String userId) {
        ChatDbHelper dbHelper = ChatDbHelper.getInstance(context, userId);

        if (dbHelper != null) {
            this.writableDb = dbHelper.getWritableDatabase();
            this.readableDb = dbHelper.getReadableDatabase();
        }
    }

    /**
     * Upsert by CONTENT_ID: a null config is ignored. Otherwise a row count above zero updates
     * every row with that CONTENT_ID, and zero inserts one. For example, saving contentId 42 twice
     * inserts on the first call and updates on the second.
     */
    @Override
    public void saveProtectionConfig(ProtectionConfigVo protectionConfig) {

        if (protectionConfig != null) {
            ContentValues protectionCV = toContentValues(protectionConfig);

            if (protectionCV == null) {
                return;
            }

            // 判断是否插入或者更新
            String sql = "SELECT * FROM TB_PROTECTION WHERE CONTENT_ID = " + protectionConfig.getContentId();

            Cursor cursor = readableDb.rawQuery(sql, null);

            // The cursor is used only for its row count, and it stays open until after the write.
            if (cursor.getCount() > 0) {
                writableDb.update("TB_PROTECTION", protectionCV, "CONTENT_ID = ? ",
                        new String[] { String.valueOf(protectionConfig.getContentId()) });
            } else {
                // 插入
                writableDb.insert("TB_PROTECTION", null, protectionCV);
            }

            cursor.close();
        }

    }

    /**
     * Returns null when no row has the content ID or the cursor is null; only the first matching
     * row is read.
     */
    @Override
    public ProtectionConfigVo getProtectionConfig(long contentId) {
        String sql = "SELECT * FROM TB_PROTECTION WHERE CONTENT_ID = "
                + contentId;

        Cursor cursor = readableDb.rawQuery(sql, null);
        ProtectionConfigVo protectionConfig = null;

        try {
            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                // Indexes are looked up by name, so the result does not depend on the table's
                // column order.
                int businessTypeColumn = cursor.getColumnIndex("BUSINESS_TYPE");
                int contentIdColumn = cursor.getColumnIndex("CONTENT_ID");
                int openProtectionColumn = cursor.getColumnIndex("OPEN_PROTECTION");
                int typeColumn = cursor.getColumnIndex("COPYRIGHT_TYPE");
                int sizecolumn = cursor.getColumnIndex("FONT_SIZE");
                int opacityColumn = cursor.getColumnIndex("OPACITY_RATE");
                int frequentColumn = cursor.getColumnIndex("FREQUENT_RATE");
                int speedColumn = cursor.getColumnIndex("SPEED_RATE");

                // 构建protection数据信息
                protectionConfig = new ProtectionConfigVo();
                protectionConfig.setBusinessType(cursor.getInt(businessTypeColumn));
                protectionConfig.setContentId(cursor.getLong(contentIdColumn));
                protectionConfig.setOpenProtection(cursor.getInt(openProtectionColumn));

                ReadingPreferences copyProtection = new ReadingPreferences();

                copyProtection.setCopyrightType(cursor.getInt(typeColumn));
                copyProtection.setFontSize(cursor.getInt(sizecolumn));
                copyProtection.setOpacityRate(cursor.getInt(opacityColumn));
                copyProtection.setFreqRate(cursor.getInt(frequentColumn));
                copyProtection.setSpeedRate(cursor.getInt(speedColumn));

                protectionConfig.setCopyrightProtection(copyProtection);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return protectionConfig;
    }

    /**
     * Returns null only for a null config; BUSINESS_TYPE, CONTENT_ID and OPEN_PROTECTION are
     * always put.
     */
    private ContentValues toContentValues(ProtectionConfigVo protectionConfig) {
        if (protectionConfig == null) {
            return null;
        }

        ContentValues protectionCv = new ContentValues();

        // 业务类型
        protectionCv.put("BUSINESS_TYPE", protectionConfig.getBusinessType());

        // contentId
        protectionCv.put("CONTENT_ID", protectionConfig.getContentId());

        // 是否开启保护
        protectionCv.put("OPEN_PROTECTION", protectionConfig.getOpenProtection());

        if (protectionConfig.getCopyrightProtection() != null) {
            // 版权保护类型
            protectionCv.put("COPYRIGHT_TYPE", protectionConfig.getCopyrightProtection().getCopyrightType());
            // 字体大小
            protectionCv.put("FONT_SIZE", protectionConfig.getCopyrightProtection().getFontSize());
            // 频率
            protectionCv.put("FREQUENT_RATE", protectionConfig.getCopyrightProtection().getFreqRate());
            // 透明度
            protectionCv.put("OPACITY_RATE", protectionConfig.getCopyrightProtection().getOpacityRate());
            // 速率
            protectionCv.put("SPEED_RATE", protectionConfig.getCopyrightProtection().getSpeedRate());
        }

        return protectionCv;
    }
}

package app.core;

/**
 * 内容保护设置表
 *
 */
public class ProtectionTable {
    /**
     * Content id is the primary key declared in createTableSql.
     */
    public final static String contentIdColumn = "CONTENT_ID";
    public final static String openProtectionColumn = "OPEN_PROTECTION";
    public final static String fontSizeColumn = "FONT_SIZE";
    public final static String opacityRateColumn = "OPACITY_RATE";
    public final static String speedRateColumn = "SPEED_RATE";
    public final static String frequentRateColumn = "FREQUENT_RATE";
    public final static String copyrightTypeColumn = "COPYRIGHT_TYPE";
    public final static String businessTypeColumn = "BUSINESS_TYPE";
    public final static String tableName = "TB_PROTECTION";
    public final static String createIndexSql = "create index if not exists INDEX_" + tableName + " on " +
            tableName + "(" + contentIdColumn + ");";
    /**
     * Because the content id is the primary key, inserting a second row with the same id fails
     * unless the caller replaces the existing one.
     */
    public final static String createTableSql = "create table if not exists " + tableName + " (" + businessTypeColumn + " integer" + "," +
            contentIdColumn + "  text primary key" + "," +
            copyrightTypeColumn + " text"  + "," +
            fontSizeColumn + " integer" + "," +
            frequentRateColumn + " integer" + "," +
            opacityRateColumn + " integer" + "," +
            speedRateColumn + " integer" + "," +
            openProtectionColumn + " integer" + ");";
}

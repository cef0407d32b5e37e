/*
 * Holds constants shared across the content code: string keys, most of whose values repeat their
 * names in snake case, plus integer codes for a source type, two programme types, defaults and two
 * server error codes.
 */
package app.core;

public class ContentKeys {
	// 内容ID
	public static final String CONTENT_ID = "content_id";
    public static final String CONTENT_RICH_TEXT_VO = "content_rich_text_vo";
    public static final String CONTENT_FROM_WHERE = "content_from_where";
	public static final int SOURCE_TYPE = 2;

    public static final String FROM_LIVING = "from_living";

	public static final String EXTRA_GROUP_ID = "extra_group_id";

	/** 直播节目单ID */
	public static final String PROGRAMME_ID = "programme_id";

	/** 播放指定content的定位信息 */
	public static final String SEEK_POS = "seek_pos";

	public static final String SUBSCRIBE_TAB_CHANGE = "subscribe_tab_change";

	public static final String FROM_PROGRAM_LIST = "from_program_list";

	public static final String IS_SHOW_CONTENT_LIST = "is_show_content_list";

    public static final String RESULT_TEXT = "result_text";

	public static final String PROGRAM_TYPE = "program_type";
	public static final int PROGRAM_TYPE_ALT = 1;
    public static final int PROGRAM_TYPE_OTHER = 2;

	/**
	 * DEFAULT_FLAG and DEFAULT_TYPE both equal 1, so a value check cannot tell which of the two a
	 * caller meant.
	 */
	public static final int DEFAULT_INDEX = 0;
    public static final int DEFAULT_FLAG = 1;
    public static final int DEFAULT_TYPE = 1;

    public static final String PROGRAM_STATION = "program_station";

    public static final int ERROR_CODE_SUBSCRIBE = -40402;
    //需要重新登录的错误码
    public static final int ERROR_CODE_LOGIN = -43025;

    public static final String PROGRAMME_COVER_URL = "programme_cover_url";
	public static final String PROGRAMME_NAME = "programme_name";
    public static final String PROGRAMME_DESC = "programme_desc";

    public static final String CONTENT_NEED_EVALUATE = "content_need_evaluate";
    public static final String ORIGIN_TEXT = "origin_text";
    /**
     * These four keys mix camelCase values (coverUrl, seriesName, seriesDesc) with a snake_case
     * one (series_id), so callers should use the constants rather than retype the strings.
     */
    public static final String COVER_URL_ARG = "coverUrl";
    public static final String SERIES_NAME = "seriesName";
    public static final String SERIES_ID = "series_id";
    public static final String SERIES_DESC = "seriesDesc";
}

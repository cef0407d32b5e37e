/*
 * Constant key strings whose names end in URL, TIME, DATA or VERSION; all 13 values are distinct
 * and in lower case.
 */
package app.core;

public class ServerUrlKeys {

	public static final String GROUP_ANNOUNCEMENT_URL = "group_announcement_url";
	
	public static final String GROUP_DETAIL_INFO_URL = "group_detail_info_url";
	
	public static final String COMPLEX_SEARCH_URL = "complex_search_url";
	
	public static final String COURSE_END_BEFORE_DURATION_TIME = "course_end_before_duration_time";
	
	public static final String COURSE_EVALUATE_URL = "course_evaluate_url";
	
	public static final String HOT_GROUP_URL = "hot_group_url";
	
	/**
	 * The value spells begain, not the constant's BEGIN, and any code matching on the text must
	 * use the value's spelling.
	 */
	public static final String NEXT_COURSE_BEGIN_DURATION_TIME = "next_course_begain_duration_time";
	
	public static final String CT_DATA = "ct_data";
	
	public static final String STICKER_VERSION = "sticker_version";
	
	public static final String BLANK_BOARD_URL = "blank_board_url";
	
	public static final String GROUP_PROGRAM_URL = "group_program_url";
	
	public static final String GROUP_SETTING_URL = "group_setting_url";

	public static final String CREATE_GROUP_URL = "create_group_url";

}

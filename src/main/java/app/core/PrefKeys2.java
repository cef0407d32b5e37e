/*
 * Constant key strings, one per setting, timestamp or flag. Each value is the exact text that code
 * reads and writes, so changing a value changes the key everywhere the constant is used. All 37
 * values are distinct.
 */
package app.core;

public class PrefKeys2 {

	/**
	 * 刷新时间
	 */
	public static final String REFRESH_TIME_KEY = "refresh_time_key";
	/**
	 * TGroup 浮窗矩形
	 */
	public static final String TGROUP_FLOAT_RECT = "tgroup_float_rect";
	/**
	 * Undocumented key; its value is the constant name in lower case, as with most entries here.
	 */
	public static final String COURSE_REVIEW = "course_review";
	/**
	 * 本地时间差(系统时间和服务器时间差)
	 */
	public static final String LOCALTIME_OFFSET = "localtime_offset";
	public static final String PUSH_FLAG_KEY = "push_flag_key";
	/**
	 * 备注版本号
	 */
	public static final String REMARK_VERSION = "remark_version";
	/**
	 * 直播间刷新时间
	 */
	public static final String REFRESH_LIVE_TIME_KEY = "refresh_live_time_key";
	/**
	 * Distinct from REFRESH_TIME_KEY, REFRESH_LIVE_TIME_KEY and STUDYHALL_REFRESH_TIME_KEY, so
	 * none of these four share a key.
	 */
	public static final String REFRESH_ROOM_TIME_KEY = "refresh_room_time_key";
	public static final String ALLOW_ACCESS_INTRO = "allow_access_intro";
	public static final String URL_MAPPING = "url_mapping";
	/**
	 * 当前是否第一次使用
	 */
	public static final String IS_FIRST_USE = "is_first_use";
	/**
	 * 用户头像更新时间
	 */
	public static final String HEAD_URL_TIME = "head_url_time";
	
	/**
	 * No description is given for this key or for SETTING_SOUND, SETTING_LOOKBACK and
	 * SETTING_HEADSET_MODE; all four values share the setting_ prefix.
	 */
	public static final String SETTING_SHAKE = "setting_shake";
	
	/**
	 * 是否已经创建群组
	 */
	public static final String HAVE_CREATE_GROUP = "have_create_group";
	
	/**
	 * TGroup 浮窗设置项key
	 */
	public static final String TGROUP_DESKTOP = "tgroup_desktop";
	/**
	 * 是否已经点击了+按钮
	 */
	public static final String HAVE_CLICK_PLUS = "have_click_plus";
	/**
	 * 群组白板信息
	 */
	public static final String GROUP_BOARD_INFO = "group_board_info";
	public static final String SETTING_SOUND = "setting_sound";
	/**
	 * 标记有出现对课程评价过四星以及以上的内容 
	 */
	public static final String SP_HAS_EVALUATE_PROGRAM_ABOVE_FOUR_STAR = "SP_HAS_EVALUATE_PROGRAM_ABOVE_FOUR_STAR";
	/**
	 * APP打开次数
	 */
	public static final String APP_OPEN_TIMES_KEY = "app_open_times_key";
	/**
	 * 登录用户ID
	 */
	public static final String USER_ID = "userid";
	/**
	 * 是否播放过语音
	 */
	public static final String FIRST_VOICE = "first_voice";
	
	/**
	 * 已经弹出过应用评价
	 */
	public static final String HAS_DISPLAYED_APP_EVALUATION = "has_displayed_app_evaluation";
	/**
	 * TGroup 清晰度设置项key
	 */
	public static final String TGROUP_VIDEO = "tgroup_video";
	
	/**
	 * Unlike most keys, the SP_ entries and USER_DATA keep upper-case values, so a value cannot be
	 * derived from its constant name by lower-casing it.
	 */
	public static final String SP_GUIDE_EVALUATE_TIME = "SP_GUIDE_EVALUATE_TIME";
	/**
	 * 记录用户填写的邀请码 
	 */
	public static final String SP_INVITATION_CODE = "SP_INVITATION_CODE";
	
	public static final String SETTING_LOOKBACK = "setting_lookback";
	public static final String SETTING_HEADSET_MODE = "setting_headset_mode";
	/**
	 * The value matches the constant name exactly, in upper case.
	 */
	public static final String USER_DATA = "USER_DATA";
	/**
	 * 自习室刷新时间
	 */
	public static final String STUDYHALL_REFRESH_TIME_KEY = "studyhall_refresh_time_key";
	/**
	 * 设置页精选群组设置
	 */
	public static final String SELECT_GROUP_SET_KEY = "select_group_set_key";
	/**
	 * 是否允许wifi自动下载
	 */
	public static final String SETTING_DOWNLOAD_WIFI = "setting_download_wifi";
	/**
	 * 提醒设置
	 */
	public static final String REMIND_SET_KEY = "remind_set_key";
	/**
	 * 省流量模式设置
	 */
	public static final String TGROUP_FLOW_SAVE = "tgroup_flow_save";
	/**
	 * 定位设置
	 */
	public static final String LOCATION_SET_KEY = "location_set_key";
	/**
	 * Has no description; its value is the constant name in lower case.
	 */
	public static final String ROAD_SET_KEY = "road_set_key";
	/**
	 * 是否下载完成
	 */
	public static final String SETTING_DOWNLOAD_COMPLETELY = "setting_download_completely";

}

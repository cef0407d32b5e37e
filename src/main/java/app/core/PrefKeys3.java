/*
 * Holds string keys for preference entries, plus two small integer constants, all public static
 * final so callers read them without an instance. As compile-time constants, the strings are
 * copied into each calling class when it is compiled, so a changed value reaches a caller only
 * after that caller is rebuilt. Each string is the stored key itself, so editing one leaves data
 * saved under the old text out of reach. FIRST_CREATE_FISSION_LESSON_KEY has the same text as the
 * literal key PreferenceStore uses in setFirstCreateFissionLesson, so both address one entry.
 */
package app.core;

public class PrefKeys3 {
	public static final String USER_NAME_KEY = "uesr_name";
	public static final String USER_TYPE_KEY = "user_type";
	public static final String CATEGORY_ID_KEY = "category_id";
	public static final String REWARD_TIP_KEY = "sp_reward_tip";// 设置松鼠圈提交评论给小编赏金的数值
	public static final String USER_REPORT_KEY = "sp_user_report";
	/**
	 * A String.format pattern with four %s slots filled in order, giving one key per combination
	 * of four values; fewer than four arguments makes format throw, and extra arguments are
	 * ignored.
	 */
	public static final String LAST_MSG_ID_FORMAT = "last_msg_id_%s_%s_%s_%s";
	/***个人中心 用户数据持久化***/
	public static final String USER_DATA_KEY = "USER_DATA";
	/** 手机号码登录类型 0 注册 1登录*/
	public static final String LOGIN_TOKEN_TYPE_KEY = "login_token_type";
	public final static String ALLOW_LOAD_INTEREST_GUIDE_PREFIX = "allowLoadInterestGuideByABTest_";
	public final static String SKIP_INTEREST_GUIDE_KEY = "SP_SKIP_INTERESTGUIDE";
    public final static String LAST_USE_VERSION_CODE_KEY = "SP_LAST_USE_VERSIONCODE";        
    public final static String SHOWED_LOGIN_INTRO_KEY = "SP_SHOWED_LOGIN_INTRO";
    public final static  String SUPPORT_STICKER_KEYBOARD_KEY = "SP_SUPPORT_STICKER_KEYBOARD_KEY";
    public final static String TAGS_FOR_VISITOR_KEY = "SP_TAGS_FOR_VISITOR_PRE";

    /*************************************************************************
     * Tgroup
     ***********************************************************************/
	// 是否设置过加入小组过
	public final static String HAS_JOINED_GROUP_KEY = "has_joined_group"; 
	// 是否自定义过昵称
	public final static String USER_NICKNAME_KEY = "user_nickname";
	// 第一次同步组禁言操作状态
	public final static String FIRST_SYNC_GROUP_MUTE_KEY = "first_sysnc_group_mute"; 
	// 第一次获取微吧授权
	public final static String FIRST_OBTAIN_WB_AUTHORITY_KEY = "first_obtain_wb_authority"; 
	// 是否首次创建课程
	public final static String FIRST_CREATE_FISSION_LESSON_KEY = "is_first_create_fission_lesson"; 	
	// 当前用户手动设置过的禁言的群组列表
	public final static String SET_MUTE_MANUAL_KEY = "user_set_mute_manual";
	// 用户在黑名单中的群组列表
	public final static String USER_IN_GROUP_BLACKLIST_KEY = "user_in_group_blacklist"; 
	/* 已经进入过小组(用于判断引导用户加入小组的按钮是显示：创建小组 or 加入小组) */
	public static final String HAS_ENTER_GROUP_KEY = "has_enter_group"; 
	/* 已经显示过收到禁言后填加tips */
	public static final String HAS_SHOW_REMIND_MUTE_TIPS_KEY = "user_has_show_remind_mute_tips";
	/**用户在小组中的匿名ID*/
	public static final String ANONYMOUS_ID_KEY = "anonymous_id";

	/*************************************************************************
	 * 
	 * 集合属性
	 * 
	 ***********************************************************************/
	public static final int VALUE_ONE = 1;
	public static final int VALUE_TWO = 2;
}

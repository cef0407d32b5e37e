/*
 * Shared constants: integer codes, string keys and timeout lengths in milliseconds. All are public
 * and static so any class can refer to them, and there are no methods or instance state. Several
 * int constants share one value, so code that receives only the number cannot tell those names
 * apart.
 */
package app.core;

public class IntentExtras {

    /**
     * CODE_0 through CODE_0_E all equal 0, so two of them cannot label cases of the same switch;
     * the same holds for each lettered family below.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_0_B = 0;
    public static final int CODE_0_C = 0;
    public static final int CODE_0_D = 0;
    public static final int CODE_0_E = 0;
    /**
     * Eleven names, CODE_1 through CODE_1_K, all hold 1.
     */
    public static final int CODE_1 = 1;
    public static final int CODE_1_B = 1;
    public static final int CODE_1_C = 1;
    public static final int CODE_1_D = 1;
    public static final int CODE_1_E = 1;
    public static final int CODE_1_F = 1;
    public static final int CODE_1_G = 1;
    public static final int CODE_1_H = 1;
    public static final int CODE_1_I = 1;
    public static final int CODE_1_J = 1;
    public static final int CODE_1_K = 1;
    /**
     * Nine names, CODE_2 through CODE_2_I, all hold 2.
     */
    public static final int CODE_2 = 2;
    public static final int CODE_2_B = 2;
    public static final int CODE_2_C = 2;
    public static final int CODE_2_D = 2;
    public static final int CODE_2_E = 2;
    public static final int CODE_2_F = 2;
    public static final int CODE_2_G = 2;
    public static final int CODE_2_H = 2;
    public static final int CODE_2_I = 2;
    /**
     * Five names hold 3.
     */
    public static final int CODE_3 = 3;
    public static final int CODE_3_B = 3;
    public static final int CODE_3_C = 3;
    public static final int CODE_3_D = 3;
    public static final int CODE_3_E = 3;
    /**
     * Each code from 4 to 26 has one name, except 7 and 20, which each also have a _B twin.
     */
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_7_B = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    public static final int CODE_18 = 18;
    public static final int CODE_19 = 19;
    public static final int CODE_20 = 20;
    public static final int CODE_20_B = 20;
    public static final int CODE_21 = 21;
    public static final int CODE_22 = 22;
    public static final int CODE_23 = 23;
    public static final int CODE_24 = 24;
    public static final int CODE_25 = 25;
    public static final int CODE_26 = 26;
    /**
     * Two names hold 50.
     */
    public static final int CODE_50 = 50;
    public static final int CODE_50_B = 50;

    /**
     * A run of unique codes from 101 to 108, separate from the small codes above.
     */
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    public static final int CODE_107 = 107;
    public static final int CODE_108 = 108;

    /**
     * Four names hold -1 and one holds -2; no positive code here shares these values.
     */
    public static final int CODE_NEG_1 = -1;
    public static final int CODE_NEG_1_B = -1;
    public static final int CODE_NEG_1_C = -1;
    public static final int CODE_NEG_1_D = -1;

    public static final int CODE_NEG_2 = -2;

    /**
     * Key strings. Final String constants are copied into calling classes at compile time, so
     * changing a value needs those callers rebuilt.
     */
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_GROUP_AVATAR = "extra_group_avatar";
    public static final String CATEGORY_NAME = "category_name";
    public static final String CATEGORY_ID = "category_id";
    public static final String SUMMARY_NAME = "summary_name";
    public static final String REFRESH_USER_HEAD = "refresh_user_head";
    public static final String EXTRA_GROUP_NAME = "extra_group_name";
    public static final String EXTRA_GROUP_NUM = "extra_group_num";
    /**
     * One-character string from the octal escape \2; text joined with it must be split with this
     * same constant.
     */
    public static final String DELIMITER = "\2";
    public static final String EXTRA_MEDIA_HAS_LOCAL = "extra_media_has_local";
    public static final String EXTRA_MEDIA_INFO = "extra_media_info";
    public static final String EXTRA_COMMAND_LIVE_SERVICE = "extra_command_live_service";
    public static final String EXTRA_DISCUSS_TOPIC = "extra_discuss_topic";
    public static final String EXTRA_DISCUSS_MEMBER_ID_LIST = "extra_discuss_member_id_list";
    public static final String EXTRA_STUDY_AVATAR = "extra_study_avatar";
    public static final String EXTRA_CATEGORY = "extra_category";
    public static final String EXTRA_LIVE_ACCUMULATED_COUNT = "extra_live_accumulated_count";
    public static final String TRANSMIT_BUNDLE = "transmit_bundle";
    public static final String TRANSMIT_MESSAGE = "transmit_message";
    public static final String EXTRA_ADD_MEMBER = "extra_add_member";
    public static final String EXTRA_DISCUSS_CREATOR_ID = "extra_discuss_creator_id";
    public static final String EXTRA_FROM_FRIEND = "extra_from_friend";
    public static final String EXTRA_ADD_BLACK_REASON = "extra_add_black_reason";
    /**
     * Plain values rather than keys: the digit one and the at sign.
     */
    public static final String ONE_STRING = "1";
    public static final String EXTRA_IS_THIRD_MEDIA_PLAYED = "extra_is_third_media_played";
    public static final String SUPPORT_DOWNLOAD = "supportDownload";
    public static final String EXTRA_MEDIA_REFRESH = "extra_media_refresh";
    public static final String EXTRA_CHAT_FROM_LIVE = "extra_chat_from_live";
    public static final String ENTRANCE = "entrance";
    public static final String IMG_URL = "imgUrl";
    public static final String IMG_URL_ARRAY = "imgUrlArray";
    public static final String EXTRA_GROUP_USER_CARD = "extra_group_user_card";
    public static final String AT_USER_ID = "at_user_id";
    public static final String AT_NICK_NAME = "at_nick_name";
    public static final String AT_SYMBOL = "@";
    public static final String AT_USER_NAME = "at_user_name";
    public static final String AT_GNICK_NAME = "at_gnick_name";
    public static final String EXTRA_GROUP_IS_CHARGE = "extra_group_is_charge"; //是否是收费群
    public static final String EXTRA_GROUP_AUTO_ENTER = "extra_group_auto_enter"; //自动进群
    public static final String EXTRA_GROUP_USER_IDENTITY = "extra_group_user_identity"; //用户身份
    public static final String EXTRA_GROUP_LIVE_TOPIC = "extra_group_live_topic"; //直播 主题
    public static final String EXTRA_NEED_SWITCH_ACTIVE = "extra_need_switch_active";
    public static final String EXTRA_NOTIFY_START = "extra_notify_start";

    //直播来源
    public static String ENTRY_FROM_HANG_KEY = "extra_entry_from_hang";
    /**
     * These ENTRY_ keys, like ENTRY_FROM_HANG_KEY above, are not final, so they are read at run
     * time and any code may reassign them, changing the key for every later user.
     */
    public static String ENTRY_INSTANT_LIVE_KEY = "extra_entry_instant_live";
    public static String ENTRY_HANG_KEY = "extra_entry_hang";
    public static String ENTRY_ALREADY_IN_CHAT_KEY = "extra_entry_already_in_chat";
    public static final String EXTRA_MEDIA_START_METHOD_KEY = "extra_media_start_method_key";

    /**
     * Also not final, unlike the neighbouring EXTRA_ keys.
     */
    public static String ENTER_LIVE_SOURCE_KEY = "extra_enter_live_source";
    public static String ENTER_LIVE_MAP_KEY = "extra_enter_live_map";

    public static final String EXTRA_SUBJECT_DOMAIN = "extra_subject_domain";
    public static final String EXTRA_SUBJECT_ID = "extra_subject_id";

    /**
     * Five minutes is 5 × 60 × 1000 = 300000 ms, kept as both int and long; the int product fits
     * easily before widening.
     */
    public static final int TIMEOUT_5_MINUTES_B = 5 * 60 * 1000;
    public static final long TIMEOUT_5_MINUTES = 5 * 60 * 1000;
    /**
     * 3 × 60 × 1000 = 180000 ms, as a long.
     */
    public static final long TIMEOUT_3_MINUTES = 3 * 60 * 1000;
    /**
     * 2 × 60 × 1000 = 120000 ms, as an int.
     */
    public static final int TIMEOUT_2_MINUTES = 2 * 60 * 1000;


}

/*
 * String constants naming statistics events and their parameter keys. Numbered EVENT_ID constants
 * are each followed by the keys declared alongside them, and the onclick_ and ocs_-prefixed names
 * are event or key values sent with reports.
 */
package app.core;

public class LogKeys {

    /**
     * Each EVENT_ID constant's name repeats its value, so renaming one and changing its value must
     * go together to keep them matching.
     */
    public static final String EVENT_ID_10000101 = "10000101";
    public static final String KEY_LINK = "link";
    public static final String KEY_TENANT_ID = "tenantId";
    public static final String KEY_IP = "ip";
    public static final String KEY_USER_SIGN = "userSign";

    public static final String EVENT_ID_10000102 = "10000102";
    public static final String KEY_DURATION = "duration";
    public static final String EVENT_ID_10000103 = "10000103";
    public static final String KEY_URL = "url";
    public static final String KEY_OTHER = "other";
    public static final String EVENT_ID_10000104 = "10000104";
    public static final String KEY_STUDY_TIME = "studyTime";
    public static final String KEY_SPEED = "speed";
    public static final String KEY_PLAY_ENV = "playEnv";

    public static final String EVENT_ID_10000105 = "10000105";
    public static final String KEY_CURRENT_TIME = "currentTime";

    public static final String EVENT_ID_10000106 = "10000106";
    public static final String KEY_ERROR_INFO = "errorInfo";

    public static final String EVENT_ID_10000107 = "10000107";

    public static final String EVENT_ID_10000108 = "10000108";

    public static final String EVENT_ID_10000109 = "10000109";
    public static final String KEY_ERROR_DATA = "errorData";

    public static final String EVENT_ID_10000111 = "10000111";

    public static final String EVENT_ID_10000112 = "10000112";

    //显示控制中心
    public static final String ONCLICK_CONTROL_CENTER_SHOW_EVENT = "onclick_control_center_show";
    //隐藏控制中心
    public static final String ONCLICK_CONTROL_CENTER_HIDE_EVENT = "onclick_control_center_hide";
    //显示底部控制
    public static final String ONCLICK_ANY_POSITION_CONTROL_SHOW_EVENT= "onclick_any_position_control_show";
    //隐藏底部控制
    public static final String ONCLICK_ANY_POSITION_CONTROL_HIDE_EVENT = "onclick_any_position_control_hide ";

    public static final String EVENT_ID_10000113 = "10000113";

    /**
     * The plain key "lessonId" and KEY_OCS_LESSON_ID ("ocs_lesson_id") are separate keys. A
     * receiver reading one will not see data sent under the other.
     */
    public static final String KEY_LESSON_ID = "lessonId";

    public static final String EVENT_ID_10000114 = "10000114";
    public static final String KEY_PLAYER_MODE = "playerMode";
    public static final String KEY_PLAYER_INFO = "playerInfo";

    public static final String EVENT_ID_10000115 = "10000115";
    public static final String KEY_SCREEN = "screen";
    /**
     * Same value as OcsReporter.LESSON_ID_KEY, so parameters built with either constant land under
     * one key.
     */
    public static final String KEY_OCS_LESSON_ID = "ocs_lesson_id";
    //播放器加载资源失败
    public static final String LOAD_RESOURCES_ERROR_EVENT = "ocs_load_resources_error";
    //播放卡顿
    public static final String PLAYBACK_STALLING_EVENT= "ocs_playback_stalling";
    //下载失败
    public static final String DOWNLOAD_ERROR_EVENT = "ocs_download_error";
    //解密失败
    public static final String DECRYPTION_ERROR_EVENT="ocs_decryption_error";
    //播放器错误
    public static final String PLAYER_ERROR_EVENT = "ocs_player_error";
    //播放器初始化时间
    public static final String PLAYER_INITIALIZE_DURATION_KEY = "ocs_player_initialize_duration";
    //解密时长
    public static final String DECRYPTION_TIME_KEY = "ocs_decryption_time";
    //ijkplayer加载时长
    public static final String IJKPLAYER_LOAD_DURATION_KEY = "ocs_ijkplayer_load_duration";


    /**
     * These four keys carry the same strings as OcsReporter's keys of the same names. A change
     * here must be mirrored there, or reports from the two classes disagree.
     */
    public static final String LESSON_NAME_KEY = "ocs_lesson_name";
    public static final String CLASS_ID_KEY = "ocs_class_id";
    public static final String STATUS_KEY = "ocs_status";
    public static final String ERROR_CODE_KEY = "ocs_error_code";
    public static final String FILE_SIZE_KEY = "ocs_file_size";
    // 下载事件
    public static final String DOWNLOAD_EVENT = "ocs_download";
    // 续传下载事件
    public static final String RESUME_DOWNLOAD_EVENT = "ocs_resume_download";
    // 解压事件
    public static final String OCS_UNZIP_EVENT = "ocs_unzip";

    /**
     * OcsReporter.reportFragmentDownload sends the fragment URL under this key.
     */
    public static final String KEY_FRAGMENT = "ocs_fragment";

}

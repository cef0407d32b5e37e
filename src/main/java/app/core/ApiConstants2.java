/*
 * Holds shared String constants: request path segments, several under the v5 prefix that
 * API_VERSION_PATH holds on its own, two client keys, a platform identifier and a key name. As
 * compile-time constants they are inlined into callers, so changing one means recompiling its
 * users.
 */
package app.core;

public class ApiConstants2 {
    public static final String ROOM_HALL_PATH = "roomhall";
    public static final String CTMOBILE_API_PATH = "ctmobile/api";
    /**
     * Holds the same value as CTMOBILE_API_PATH, so either constant resolves to one path.
     */
    public static final String CTMOBILE_API_BASE_PATH = "ctmobile/api";
    public static final String GROUP_AVATAR_PATH = "v5/Group/Avatar";
    public static final String APP_GROUP_PROGRAM_LIST_PATH = "v5/appgroupprogram/list";
    public static final String GROUP_NAME_PATH = "v5/Group/Name";
    public static final String ROOM_LIST_EVENT_PATH = "v5/RoomListEvent";
    public static final String API_VERSION_PATH = "v5";


    public static final String CLIENT_KEY_1 = "YOUR_CLIENT_KEY_1";
    public static final String CLIENT_KEY_2 = "YOUR_CLIENT_KEY_2";
    public static final String APP_PLATFORM_ID = "appand";
    public static final String ALLOW_ACCESS_INTRO_KEY = "allow_access_intro";


}

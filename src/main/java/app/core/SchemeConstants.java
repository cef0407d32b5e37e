/*
 * String keys that SchemeRouter pairs with its handlers, plus int action codes that the imchat
 * handler reads from the domain query parameter; more constants are inherited from
 * SchemeConstants2.
 */
package app.core;

public class SchemeConstants extends SchemeConstants2 {

    /**
     * Its handler opens the url query parameter outside the app with an ACTION_VIEW intent.
     */
    public static final String BROWSER = "browser";

    /**
     * 开启独立页面
     */
    public static final String ACTIVITY = "activity";

    /**
     * 打开单聊
     */
    public static final int ACTION_CHAT = 1;
    /**
     * 进入直播间
     */
    public static final int ACTION_ENTER_GROUP = 2;

    /**
     * routeMessage has no branch for 3, so an imchat link with domain 3 falls to the default and
     * is reported as not handled.
     */
    public static final int ACTION_ENTER_EXAM = 3;

    /**
     * 进入学习页
     */
    public static final int ACTION_ENTER_STUDY = 4;




    /**
     * IM 聊天中打开聊天页
     */
    public static final String IM_CHAT = "imchat";


    public static final String URL = "url";
    /**
     * Name of the imchat query parameter that holds one of the ACTION_ codes above.
     */
    public static final String DOMAIN = "domain";



    /**
     * 进入订单列表
     */
    public static final String ORDER_LIST = "orderlist";

    /**
     * 我的课程列表
     */
    public static final String MY_COURSE_LIST = "mycourselist";

    /**
     * 指定启动tab页
     */
    public static final String APP_MAIN = "appmain";

    /**
     * 启动发现页tab
     */
    public static final String TAB_DISCOVERY = "tab_discovery";

    /**
     * 启动推荐tab
     */
    public static final String TAB_DISCOVERY_COURSE = "tab_discovery_course";

    /**
     * 启动通讯录tab
     */
    public static final String TAB_ADDRESSBOOK = "tab_addressbook";

    /**
     * 启动我页tab
     */
    public static final String TAB_ME = "tab_me";

    /**
     * 启动用户反馈页
     */
    public static final String FEEDBACK = "feedback";

    /**
     * 我的优惠券
     */
    public static final String MY_COUPON = "my_coupon";

    /**
     * 启动卖课分销海报引导页
     */
    public static final String MAKE_FISSION_INVITATION_CARD = "make_fission_invitation_card";

    /**
     * 启动通用分销海报引导页
     */
    public static final String MAKE_POSTER = "make_poster";
}

/*
 * Groups integer and string constants for platform types, request parameter names and analytics
 * event names.
 */
package app.core;

public class Constants {
    /**
     * PHONE and PHONE_CODE share the value 1, and PAD and PAD_CODE share 2; the _STR constants
     * hold the same codes as strings, and TV, 3, has no string form.
     */
    public static class PlatformType {
        public static final int PAD = 2;
        public static final int PHONE = 1;
        public static final int PHONE_CODE = 1;
        public static final int PAD_CODE = 2;
        public static final int TV = 3;
        public static final String PAD_CODE_STR = "2";
        public static final String PHONE_CODE_STR = "1";
        public static final String PLATFORM_ANDROID = "android";
    }
    /**
     * Each value is the literal key string, which can differ in form from its constant name, as
     * GROUP_ID maps to groupid and USER_ID to userid.
     */
    public static class ParamKeys {
        public static final String DEV_TYPE = "dev_type";
        public static final String STATE = "state";
        public static final String CHANNEL = "channel";
        public static final String GROUP_ID = "groupid";
        public static final String USER_ID = "userid";
        public static final String CHOOSE = "choose";
    }

    /**
     * Every event name shares the Distribution_ prefix followed by the page and the action, as in
     * Distribution_Invite_Apply.
     */
    public static class EventNames {
        // 点击商品
        public static final String COMMODITY_CLICK = "Distribution_Commodity_Click";
        //详情页面改变推广等级
        public static final String DISTRIBUTOR_DETAIL_CHANGE_GRADE = "Distribution_Distributor_Detail_ChangeGrade";
        // 邀请推客主页面点点击
        public static final String INVITE_HOMEPAGE_CLICK = "Distribution_Invite_Homepage_Click";
        // 邀请申请点击
        public static final String INVITE_APPLY = "Distribution_Invite_Apply";
        //详情页面中点击终止
        public static final String DISTRIBUTOR_DETAIL_TERMINATE_CLICK = "Distribution_Distributor_Detail_TerminateClick";
        // 同意按钮点击
        public static final String DISTRIBUTOR_AGREE_CLICK = "Distribution_Distributor_Agree_Click";
        //详情页面中点击同意
        public static final String DISTRIBUTOR_DETAIL_AGREE_CLICK = "Distribution_Distributor_Detail_AgreeClick";
        //申请推客申请中的选择中上推荐点击
        public static final String COMMODITY_CHOOSE_DISTRIBUTOR = "Distribution_Commodity_ChooseDistributor";
        //申请推客申请中的取消推客点击
        public static final String COMMODITY_CANCEL = "Distribution_Commodity_Cancel";

    }
}

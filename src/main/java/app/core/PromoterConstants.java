/*
 * Groups integer result and request codes with string keys for returned data and promoter-user
 * extras; the class holds constants only.
 */
package app.core;

public class PromoterConstants {
    /**
     * Result codes 0 to 3 are consecutive, distinct values that callers compare against a returned
     * code.
     */
    public static final int RESULT_CODE_ZERO = 0;
    public static final int RESULT_CODE_ONE = 1;
    public static final int RESULT_CODE_TWO = 2;
    public static final int RESULT_CODE_THREE = 3;

    /**
     * The string keys are all distinct, so values stored under them do not overwrite one another.
     */
    public static final String RETURN_OPERATE_CODE = "return_data_operate_code";
    public static final String RETURN_PROMOTER_LEVEL = "return_data_promoter_level";

    public static final String EXTRA_PROMOTER_USER_ID = "extra_promoter_user_id";
    public static final String EXTRA_PROMOTER_USER_AVATAR = "extra_promoter_user_avatar";
    public static final String EXTRA_PROMOTER_USER_MOBILE = "extra_promoter_user_mobile";
    public static final String EXTRA_PROMOTER_USER_NAME = "extra_promoter_user_name";
    public static final String EXTRA_PROMOTER_USER_NICK = "extra_promoter_user_nick";

    /**
     * Request codes are spaced by 1000 so each request can be told apart when its result comes
     * back.
     */
    public static final int REQUEST_CODE_PROMOTER_MANAGE = 1000;
    public static final int REQUEST_CODE_2000 = 2000;
    public static final int REQUEST_CODE_PROMOTER_APPLY = 3000;
    public static final int REQUEST_CODE_4000 = 4000;

}

/*
 * Keeps a request code, two intent result keys and four group type codes in private static fields,
 * each read through its own static getter. The nested Companion is reached through the single
 * Companion field. It repeats every getter by calling the outer one, so
 * CommentRouterConstants.getKEY_INTENT_REQUEST_CODE() and
 * CommentRouterConstants.Companion.getKEY_INTENT_REQUEST_CODE() both yield 2001. Only the
 * initializers assign these fields, so every read returns the declared value.
 */
package app.core;

import org.jetbrains.annotations.NotNull;

/**
 * 评论回复页面相关
 *
 */
public final class CommentRouterConstants {

    /**
     * Created once during class initialization; the Companion constructor is private, so code
     * outside this class cannot create another instance.
     */
    public static final Companion Companion = new Companion();

    /**
     * 请求code
     */
    private static int KEY_INTENT_REQUEST_CODE = 2001;

    /**
     * This is the only final field here; together with the three codes below, the group type codes
     * take the distinct values 0, 1, 2 and 3.
     */
    private static final int BUSINESS_INFO_TYPE_GROUP_REMOED = 0;

    /**
     * 可见状态
     */
    @NotNull
    private static String KEY_INTENT_RESULT_VIEWSTATUS = "key_intent_result_viewstatus";

    /**
     * 可回复状态
     */
    @NotNull
    private static String KEY_INTENT_RESULT_REPLYSTATUS = "key_intent_result_replystatus";

    /**
     * 班级消息
     */
    private static int BUSINESS_INFO_TYPE_GROUP_PRIVATE = 1;

    /**
     * 公开群消息
     */
    private static int BUSINESS_INFO_TYPE_GROUP_PUBLIC = 2;

    /**
     * 付费群消息
     */
    private static int BUSINESS_INFO_TYPE_GROUP_CHARGE = 3;

    public static final int getKEY_INTENT_REQUEST_CODE() {
        return CommentRouterConstants.KEY_INTENT_REQUEST_CODE;
    }

    @NotNull
    public static final String getKEY_INTENT_RESULT_VIEWSTATUS() {
        return CommentRouterConstants.KEY_INTENT_RESULT_VIEWSTATUS;
    }

    @NotNull
    public static final String getKEY_INTENT_RESULT_REPLYSTATUS() {
        return CommentRouterConstants.KEY_INTENT_RESULT_REPLYSTATUS;
    }

    public static final int getBUSINESS_INFO_TYPE_GROUP_REMOED() {
        return CommentRouterConstants.BUSINESS_INFO_TYPE_GROUP_REMOED;
    }

    public static final int getBUSINESS_INFO_TYPE_GROUP_PUBLIC() {
        return CommentRouterConstants.BUSINESS_INFO_TYPE_GROUP_PUBLIC;
    }

    public static final int getBUSINESS_INFO_TYPE_GROUP_PRIVATE() {
        return CommentRouterConstants.BUSINESS_INFO_TYPE_GROUP_PRIVATE;
    }

    public static final int getBUSINESS_INFO_TYPE_GROUP_CHARGE() {
        return CommentRouterConstants.BUSINESS_INFO_TYPE_GROUP_CHARGE;
    }

    /**
     * Holds no state of its own, so going through Companion costs one extra call and never yields
     * a different value.
     */
    public static final class Companion {
        public final int getKEY_INTENT_REQUEST_CODE() {
            return CommentRouterConstants.getKEY_INTENT_REQUEST_CODE();
        }

        @NotNull
        public final String getKEY_INTENT_RESULT_VIEWSTATUS() {
            return CommentRouterConstants.getKEY_INTENT_RESULT_VIEWSTATUS();
        }

        @NotNull
        public final String getKEY_INTENT_RESULT_REPLYSTATUS() {
            return CommentRouterConstants.getKEY_INTENT_RESULT_REPLYSTATUS();
        }

        public final int getBUSINESS_INFO_TYPE_GROUP_REMOED() {
            return CommentRouterConstants.getBUSINESS_INFO_TYPE_GROUP_REMOED();
        }

        public final int getBUSINESS_INFO_TYPE_GROUP_PUBLIC() {
            return CommentRouterConstants.getBUSINESS_INFO_TYPE_GROUP_PUBLIC();
        }

        public final int getBUSINESS_INFO_TYPE_GROUP_PRIVATE() {
            return CommentRouterConstants.getBUSINESS_INFO_TYPE_GROUP_PRIVATE();
        }

        public final int getBUSINESS_INFO_TYPE_GROUP_CHARGE() {
            return CommentRouterConstants.getBUSINESS_INFO_TYPE_GROUP_CHARGE();
        }

        private Companion() {
        }
    }
}

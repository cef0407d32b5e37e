/*
 * Query parameter names read from a promoter-detail scheme URI, plus the key under which
 * PromoterDetailScheme registers its handler.
 */
package app.core;

/**
 * 访问推客详情的scheme页面参数key
 */
public class PromoterDetailKeys {
    public static final String promoterDetailKey = "promoter_detail";

    public static final String userIdKey = "userId";
    public static final String userNameKey = "userName";
    public static final String nickNameKey = "nickName";
    public static final String avatarKey = "avatar";
    public static final String mobileKey = "mobile";
}

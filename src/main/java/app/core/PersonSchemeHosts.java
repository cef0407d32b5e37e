package app.core;

/**
 * scheme 跳转
 */
public class PersonSchemeHosts extends SchemeConstants2 {

    /**
     * 个人信息名片
     */
    public static final String CARD_HOST = "card";

    /**
     *  个人信息主页
     */
    public static final String PAGE_HOST = "page";
}

/*
 * Path template for String.format: "7" gives "m/u/7".
 */
package app.core;

public class UrlConstants {

    /**
     * 用户首页的路径格式化
     */
    public static final String userPathFormat = "m/u/%s";


}

/*
 * Builds six statistics counter names for one launch type by appending a suffix to fixed prefixes.
 * The fields are public and are read by DialogFactory, which uses the display, agreedBtn and
 * refusedBtn keys for agree steps and the multi keys for refuse steps.
 */
package app.core;

public class EventKeys {
    public static final String TYPE_SIGNUP = "Signup";
    public static final String TYPE_SIGNIN = "Signin";
    public static final String TYPE_OTHER = "Other";
    public static final String TYPE_RUNTIME = "Runtime";

    private static final String DISPLAY_PREFIX = "PrivacyDisplayTimesBy";// 弹出次数
    private static final String AGREED_BTN_PREFIX = "PrivacyAgreedTimesByBtnClickOf";// 同意按钮点击次数
    private static final String REFUSED_BTN_PREFIX = "PrivacyRefusedTimesByBtnClickOf";// 拒绝按钮点击次数

    private static final String MULTI_DISPLAY_PREFIX = "PrivacyMultiDisplayTimesBy";// 重复弹出次数
    private static final String AGREED_MULTI_PREFIX = "PrivacyAgreedTimesByMultiDisplaysOf";// 重复弹出时同意点击次数
    private static final String REFUSED_MULTI_PREFIX = "PrivacyRefusedTimesByMultiDisplaysOf";// 重复弹出时拒绝点击次数

    public String displayKey;
    public String agreedBtnKey;
    public String refusedBtnKey;

    public String multiDisplayKey;
    public String agreedMultiKey;
    public String refusedMultiKey;

    /**
     * For example, suffix Signin gives displayKey PrivacyDisplayTimesBySignin; a null suffix
     * appends the text null.
     */
    public EventKeys(String suffix) {
        displayKey = DISPLAY_PREFIX + suffix;
        agreedBtnKey = AGREED_BTN_PREFIX + suffix;
        refusedBtnKey = REFUSED_BTN_PREFIX + suffix;

        multiDisplayKey = MULTI_DISPLAY_PREFIX + suffix;
        agreedMultiKey = AGREED_MULTI_PREFIX + suffix;
        refusedMultiKey = REFUSED_MULTI_PREFIX + suffix;
    }
}

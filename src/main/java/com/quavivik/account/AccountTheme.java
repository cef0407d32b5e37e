/*
 * Holds the account screens' look and switches as public static fields with built-in defaults,
 * which loadTheme can overwrite from a style resource. loadTheme builds a fresh Resources.Theme
 * from AccountRunTime's context, applies the given style and reads the AccountModuleTheme
 * attribute set. It then copies only the attributes that the style defines into the matching
 * fields. Because the fields are static, one load affects every later reader in the process, and
 * an attribute missing from a style keeps whatever the previous load or the default left.
 */
package com.quavivik.account;

import android.content.res.Resources;
import android.content.res.TypedArray;

public class AccountTheme {
    /** 是否可继续试用。 */
    public static boolean isTrialContinuable = true;
    /** 是否在注册界面显示第三方登陆按钮。 */
    public static boolean isSocialLoginOnRegisterPage = false;
    /** 是否启用头像功能。 */
    public static boolean isAvatarEnable = false;

    /**
     * Like every field here, these are public and non-final, so any caller can change them;
     * loadTheme overwrites them from the qq_visible, weibo_visible and weixin_visible attributes.
     */
    public static boolean isQQVisible = true;
    public static boolean isWeiboVisible = true;
    public static boolean isWeixinVisible = true;

    /** 标题栏返回图片。 */
    public static int actionBarBackDrawableId = R.drawable.hj_account_icon_back;
    /** 下拉提示图片。 */
    public static int dropdownDrawableId = R.drawable.hj_account_icon_down;
    /** 标题栏文本颜色。 */
    public static int actionBarTitleColor = 0xff222222;
    /** 标题栏按钮颜色。 */
    public static int actionBarActionColor = 0xff4fb64c;
    /** 强调色。 */
    public static int mainNormalColor = 0xff222222;
    /** 高亮色。 */
    public static int mainHighlightColor = 0xff4fb64c;
    /** 浅色文字。 */
    public static int mainThinColor = 0xff999999;
    /** 警示色。 */
    public static int mainWarningColor = 0xfffa5252;
    /** 按钮背景图片。 */
    public static int buttonBgId = R.drawable.round_corner_green_bg_state;
    /** 警示按钮背景图片。 */
    public static int warningButtonBgId = R.drawable.round_corner_fuchsin_bg_state;
    /** 向右按钮图标。 */
    public static int rightArrowDrawableId = R.drawable.icon_right_big;


    /** 用户协议地址。 */
    public static String userProtocolUrl = "http://pass.accounts.example/Protocol4app.aspx";
    /** 密码显示Id。 */
    public static int iconPasswordShow = R.drawable.icon_show_password;
    /** 密码隐藏Id。 */
    public static int iconPasswordHide = R.drawable.icon_hide_password;
    /** 邮箱。 */
    public static int iconMail = R.drawable.pic_mail_green;



    /**
     * 加载AccountModule的主题
     * @param themeId 样式资源Id
     */
    public static void loadTheme(int themeId) {
        // Calls getContext() and getResources() without a null check, so AccountRunTime must
        // already have a context when a theme is loaded.
        final Resources.Theme resourceTheme = AccountRunTime.instance().getContext().getResources().newTheme();
        // With force set to true, the style's values replace anything already in the theme; the
        // theme here is new, so it holds only what this style provides.
        resourceTheme.applyStyle(themeId, true);
        // Only attributes listed in R.styleable.AccountModuleTheme are read; anything else the
        // style sets is ignored here.
        TypedArray typedArray = resourceTheme.obtainStyledAttributes(R.styleable.AccountModuleTheme);
        if (typedArray != null) {
            // getIndexCount counts only the attributes that have a value in the style, so the loop
            // visits just those. Each field tied to an absent attribute keeps its current value.
            int count = typedArray.getIndexCount();

            for (int i = 0; i < count; i++) {
                // getIndex gives the R.styleable index of the i-th defined attribute, and the
                // if-chain below matches that index to exactly one field.
                int attr = typedArray.getIndex(i);
                // Most branches pass the field's current value as the fallback, so a value that
                // cannot be supplied leaves the field unchanged.
                if (R.styleable.AccountModuleTheme_trial_continuable == attr)
                    isTrialContinuable = typedArray.getBoolean(i, isTrialContinuable);
                else if (R.styleable.AccountModuleTheme_social_login_on_register_page == attr)
                    isSocialLoginOnRegisterPage = typedArray.getBoolean(i, isSocialLoginOnRegisterPage);
                else if (R.styleable.AccountModuleTheme_avatar_enable == attr)
                    isAvatarEnable = typedArray.getBoolean(i, isAvatarEnable);
                else if (R.styleable.AccountModuleTheme_drawable_action_bar_back == attr)
                    actionBarBackDrawableId = typedArray.getResourceId(i, actionBarBackDrawableId);
                else if (R.styleable.AccountModuleTheme_drawable_dropdown_handle == attr)
                    dropdownDrawableId = typedArray.getResourceId(i, dropdownDrawableId);
                else if (R.styleable.AccountModuleTheme_color_action_bar_title == attr)
                    actionBarTitleColor = typedArray.getColor(i, actionBarTitleColor);
                else if (R.styleable.AccountModuleTheme_color_action_bar_action == attr)
                    actionBarActionColor = typedArray.getColor(i, actionBarActionColor);
                else if (R.styleable.AccountModuleTheme_color_main_normal == attr)
                    mainNormalColor = typedArray.getColor(i, mainNormalColor);
                else if (R.styleable.AccountModuleTheme_color_main_highlight == attr)
                    mainHighlightColor = typedArray.getColor(i, mainHighlightColor);
                else if (R.styleable.AccountModuleTheme_color_main_thin == attr)
                    mainThinColor = typedArray.getColor(i, mainThinColor);
                else if (R.styleable.AccountModuleTheme_color_main_warning == attr)
                    mainWarningColor = typedArray.getColor(i, mainWarningColor);
                else if (R.styleable.AccountModuleTheme_bg_button == attr)
                    buttonBgId = typedArray.getResourceId(i, buttonBgId);
                else if (R.styleable.AccountModuleTheme_bg_button_warning == attr)
                    warningButtonBgId = typedArray.getResourceId(i, warningButtonBgId);
                else if (R.styleable.AccountModuleTheme_drawable_right_arrow == attr)
                    rightArrowDrawableId = typedArray.getResourceId(i, rightArrowDrawableId);
                else if (R.styleable.AccountModuleTheme_user_protocol_url == attr)
                    userProtocolUrl = typedArray.getString(i);
                else if (R.styleable.AccountModuleTheme_icon_password_hide == attr)
                    iconPasswordHide = typedArray.getResourceId(i, iconPasswordHide);
                else if (R.styleable.AccountModuleTheme_icon_password_show == attr)
                    iconPasswordShow = typedArray.getResourceId(i, iconPasswordShow);
                else if (R.styleable.AccountModuleTheme_icon_mail == attr)
                    iconMail = typedArray.getResourceId(i, iconMail);
                else if (R.styleable.AccountModuleTheme_qq_visible == attr) {
                    // In this branch and the next two, the fallback is the literal true rather
                    // than the current value, so a value that cannot be read makes the item
                    // visible.
                    isQQVisible = typedArray.getBoolean(i, true);
                } else if (R.styleable.AccountModuleTheme_weixin_visible == attr) {
                    isWeixinVisible = typedArray.getBoolean(i, true);
                } else if (R.styleable.AccountModuleTheme_weibo_visible == attr) {
                    isWeiboVisible = typedArray.getBoolean(i, true);
                }
            }

            // Hands the array back to the framework for reuse; it must not be read afterwards,
            // which is why every value is copied out in the loop first.
            typedArray.recycle();
        }
    }
}

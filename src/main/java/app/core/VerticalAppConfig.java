package app.core;

/**
 * What this build of the app offers: the sign-in channels shown, the guides and tabs that are
 * switched on, and the ids it presents itself with (splash ad placement, WeChat subscribe
 * template, app config). A new config has every feature on and no ids but the WeChat subscribe
 * template's, a placeholder like the WeChat keys of the manifest (WeChat refuses a request without
 * one).
 */
public class VerticalAppConfig {
    private boolean weChatVisible = true;
    private boolean weiboVisible = true;
    private boolean qqVisible = true;
    private boolean interestGuideEnabled = true;
    private boolean loginGuideEnabled = true;
    private boolean inviteGroupGuideEnabled = true;
    private boolean teacherManagerEnabled = true;
    private boolean weikeEnabled = true;
    private boolean interestTagEnabled = true;
    private boolean helpFeedbackEnabled = true;
    private String splashPlacementId = "";
    private String templateId = "c1a55r00mTemp1ate";
    private int type;
    private int appConfigId;
    private String discoverUrl = "";

    public boolean isWeChatVisible() {
        return weChatVisible;
    }

    public boolean isWeiboVisible() {
        return weiboVisible;
    }

    public boolean isQQVisible() {
        return qqVisible;
    }

    public boolean isInterestGuideEnabled() {
        return interestGuideEnabled;
    }

    public boolean isLoginGuideEnabled() {
        return loginGuideEnabled;
    }

    public boolean isInviteGroupGuideEnabled() {
        return inviteGroupGuideEnabled;
    }

    public boolean isTeacherManagerEnabled() {
        return teacherManagerEnabled;
    }

    public boolean isWeikeEnabled() {
        return weikeEnabled;
    }

    public boolean isInterestTagEnabled() {
        return interestTagEnabled;
    }

    public boolean isHelpFeedbackEnabled() {
        return helpFeedbackEnabled;
    }

    /** The splash ad's slot: the app config's DSP splash id (ConfigKeys.KEY_DSP_SPLASH_ID), where it is set. */
    public String getSplashPlacementId() {
        return ConfigManager.getInstance().getConfigOrDefault(ConfigKeys.KEY_DSP_SPLASH_ID, splashPlacementId);
    }

    public String getTemplateId() {
        return templateId;
    }

    public int getType() {
        return type;
    }

    public int getAppConfigId() {
        return appConfigId;
    }

    public String getDiscoverUrl() {
        return discoverUrl;
    }
}

/*
 * Opens in-app web pages for promoters through CCBrowserSDK's startWebActivity. The contact and
 * invite pages join a configured base URL with a fixed path; the charge tip page uses its
 * configured URL as given.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.browser.CCBrowserSDK;

/**
 *跳转推广者h5静态页面
 */
public class PromoterWebLauncher {
    public static final String contactPath = "m/distribution/promoter/contact/";
    public static final String invitePath = "m/distribution/manage/invite/";

    /**
     * 打开推广者联系方式
     */
    public static void openPromoterContact(Context context, long promoterId) {
        String baseUrl = ConfigManager.getInstance().getConfig("ct_web_browser_url_v6");
        // The parts are joined by plain concatenation with no separator, so the base must end with
        // '/'. Promoter id 42 yields the base plus "m/distribution/promoter/contact/42".
        String accessUrl = baseUrl + contactPath + promoterId;
        CCBrowserSDK.getInstance().startWebActivity(context, "", accessUrl, false);
    }

    /**
     * 打开邀请链接
     */
    public static void openInvite(Context context) {
        String baseUrl = ConfigManager.getInstance().getConfig("ct_web_browser_url_v6");
        String accessUrl = baseUrl + invitePath;
        CCBrowserSDK.getInstance().startWebActivity(context, "", accessUrl, false);
    }

    /**
     * Unlike the two methods above, the configured value is used as the whole URL, with nothing
     * appended.
     */
    public static void openChargeTip(Context context) {
        String accessUrl = ConfigManager.getInstance().getConfig("ct_config_create_charge_tip");
        CCBrowserSDK.getInstance().startWebActivity(context, "", accessUrl, false);
    }
}

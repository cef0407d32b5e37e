/*
 * Builds group web page addresses by joining a configured base with a relative path and the group
 * id, then opens them in the in-app browser with a titled page.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.group.R;

public class GroupWebNavigator {
    private static final String TAG = GroupWebNavigator.class.getSimpleName();

    public static void openGroupInfo(Context context, long groupId) {
        String groupInfoBaseUrl = ConfigManager.getInstance().getConfig("ct_web_browser_url_v6");
        String groupInfoRelativeUrl = "m/group/%s";
        // The base is joined with no separator, so it must end with "/": base "B/" with id 42
        // gives "B/m/group/42". The base is also part of the format pattern, so any '%' in it is
        // read as a format code.
        String fullUrl = String.format(groupInfoBaseUrl + groupInfoRelativeUrl, groupId);
        CCBrowserSDK.getInstance().startWebActivity(
                context, context.getString(R.string.cc_group_title_information), fullUrl);
    }

    public static void openGroupSettings(Context context, long groupId) {
        String groupSettingsBaseUrl = ConfigManager.getInstance().getConfig("ct_web_browser_url_v6");
        String groupSettingsRelativeUrl = "app/g/%s/config";
        String fullUrl = String.format(groupSettingsBaseUrl + groupSettingsRelativeUrl, groupId);
        // Same steps as the info page, with an extra false argument passed to the browser.
        CCBrowserSDK.getInstance().startWebActivity(
                context, context.getString(R.string.cc_group_setting), fullUrl, false);
    }
}

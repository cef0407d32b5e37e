/*
 * Gathers app navigation: three abstract hooks for home and id-keyed pages, plus static helpers.
 * The helpers build Intents, gate some web pages on login, choose between a guide screen and a
 * content screen from saved preference flags, and then start the target. The static helpers share
 * no state; each reads only its arguments and the singletons it calls.
 */
package app.core;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quavivik.account.app.SecureSettingActivity;
import com.quavivik.account.app.UserDeactivateActivity;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.ralnotor.activity.SettingActivity;
import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.browser.CoreWebBrowserJSEvent;
import com.quavivik.ralnotor.browser.hammer.CCBrowserHammer;
import com.quavivik.ralnotor.context.environment.IPSettingsActivity;
import com.quavivik.ralnotor.model.business.InvitationCodeInfoVo;
import com.quavivik.ralnotor.module.introandinterestgudie.ui.IntroActivityV3;
import com.quavivik.ralnotor.module.invitecode.ui.InvitationCodeActivity;
import com.quavivik.ralnotor.module.main.ui.AppMaintainActivity;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.module.message.ui.StudyActivity;
import com.quavivik.ralnotor.module.poster.ui.PosterGroupChooseAcitivty;
import com.quavivik.ralnotor.module.poster.ui.PosterMakeGuideActivity;
import com.quavivik.ralnotor.module.tgroup.fission.ui.FissionGuideActivity;
import com.quavivik.ralnotor.module.tgroup.fission.ui.FissionLessonChooseActivity;
import com.quavivik.common.preference.PreferenceHelper;
import com.tencent.smtt.sdk.WebView;

/**
 * openPage and closePage take a page id, while openHome takes none.
 *
 * Static entry points that start app screens. Most apply ActivityTransitions only when the context
 * is an Activity, because that call needs an Activity.
 */
public interface PageNavigator {
    /**
     * Abstract hooks for the implementer; none of the static helpers below calls them.
     */
    void openHome(Context context);

    void openPage(Context context, long id);

    void closePage(Context context, long id);

    /**
     * Starts IPSettingsActivity with no flags and no transition.
     */
    public static void openIpSettings(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, IPSettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * A negative selectIndex adds no tab extra; see openIndexWithExtras.
     */
    public static void openIndex(Context context, int selectIndex) {
        openIndexWithExtras(context, selectIndex, null, null);
    }

    /**
     * A null Bundle is replaced by a new one, while a caller-supplied Bundle gets
     * extra_select_index written into it. For example, openIndex(ctx, 2) sends
     * extra_select_index=2 and no data URI, while -1 sends no index at all.
     */
    public static void openIndexWithExtras(Context context, int selectIndex, Bundle extras, Uri data) {
        if (extras == null) {
            extras = new Bundle();
        }

        if (selectIndex >= 0) {
            extras.putInt("extra_select_index", selectIndex);
        }

        Intent intent = new Intent(context, IndexActivity.class);
        if (data != null) {
            intent.setData(data);
        }
        // CLEAR_TOP brings an existing IndexActivity forward and finishes the activities above it;
        // NEW_TASK lets this start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * If the user is not logged in, this triggers login and returns without opening the page.
     */
    public static void openOrderWeb(Context context) {
        AccountLoginManager mgr = AccountLoginManager.getInstance();
        if (!mgr.isLoggedIn()) {
            AccountLoginManager.getInstance().login(context, false, null);
            return;
        }

        String webHost = ConfigManager.getInstance().getConfig("ct_web_browser_url_v6");
        // The path is appended with no separator inserted: a config value H gives H followed by
        // "m/u/order/".
        String url = webHost + "m/u/order/";

        X5WebBrowserOptions.X5WebBrowserOptionsBuilder builder = CCBrowserHammer.getInstance().getWebBrowserOptionsBuilder(context);
        builder.setIsShareDefaultMenu(false).setIsShowActionBar(true).setIsShowLoadingProgressBar(true)
                .setActionBarOptions(CCBrowserHammer.getInstance().getActionBarOptions(context))
                .setShareCallback(CCBrowserSDK.getInstance().getDefaultShareCallback())
                .setWebViewCallback(new X5HJWebBrowserSDK.WebViewCallback() {
                    // Every URL load in the page is offered to SchemeRouter2.dispatchLink first,
                    // and its boolean answer is returned as the override decision.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                        return SchemeRouter2.getInstance().dispatchLink(webView.getContext(), url, false, false);
                    }


                });
        CCBrowserSDK.getInstance().startWebActivity(context, url, new CoreWebBrowserJSEvent(), builder, null);

        if (context instanceof Activity) {
            ActivityTransitions.enterFromRightAnim((Activity) context);
        }
    }

    /**
     * Uses the same login gate and host lookup as openOrderWeb with "m/u/exercise/", but without
     * the custom options builder or link routing.
     */
    public static void openExerciseWeb(Context context) {
        AccountLoginManager mgr = AccountLoginManager.getInstance();
        if (!mgr.isLoggedIn()) {
            AccountLoginManager.getInstance().login(context, false, null);
            return;
        }

        String webHost = ConfigManager.getInstance().getConfig("ct_web_browser_url_v6");
        String url = webHost + "m/u/exercise/";
        CCBrowserSDK.getInstance().startWebActivity(context, "", url, false);

        if (context instanceof Activity) {
            ActivityTransitions.enterFromRightAnim((Activity) context);
        }
    }

    public static void openSettings(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);

        if (context instanceof Activity) {
            ActivityTransitions.enterFromRightAnim((Activity) context);
        }
    }

    public static void openIntroGuide(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, IntroActivityV3.class);
        if (context != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Chooses by the saved "fission_guide" flag, which defaults to false. False or missing opens
     * FissionGuideActivity, and true opens FissionLessonChooseActivity. This method only reads the
     * flag and never sets it.
     */
    public static void openFissionGuide(Context context) {

        String KEY_FISSION_GUIDE = "fission_guide";
        boolean isReaded = PreferenceHelper.getInstance(context).getBoolean(KEY_FISSION_GUIDE, false);
        Intent intent = isReaded ? new Intent(context, FissionLessonChooseActivity.class) : new Intent(context, FissionGuideActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityTransitions.enterFromRightAnim((Activity) context);
        }

    }

    /**
     * Same pattern with the "key_poster_guide" flag: false or missing opens
     * PosterMakeGuideActivity, and true opens PosterGroupChooseAcitivty.
     */
    public static void openPosterGuide(Context context) {
        String KEY_FISSION_GUIDE = "key_poster_guide";
        boolean isReaded = PreferenceHelper.getInstance(context).getBoolean(KEY_FISSION_GUIDE, false);
        Intent intent = isReaded ? new Intent(context, PosterGroupChooseAcitivty.class) : new Intent(context, PosterMakeGuideActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityTransitions.enterFromRightAnim((Activity) context);
        }
    }

    /**
     * Sets the title bar height, then passes userId and userName as extra info. Both callbacks
     * only log, and any exception is caught and printed, so the caller gets no signal of failure.
     */
    public static void openFeedback(Context context, int userId, String userName) {
        try {

            FeedbackHelper.setTitleBarHeight(50);
            FeedbackHelper.openFeedback(FeedbackHelper.ExtInfoBuilder.create()
                    .putInt("userId", userId).putString("userName", userName), new FeedbackHelper.OpenCallback() {
                @Override
                public void onOpen() {
                    Logger.info("Feedback", "open feedback success");
                }
            }, new FeedbackHelper.FinishCallback() {
                @Override
                public void onFinish() {
                    Logger.info("Feedback", "open feedback fail");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each of the eight extra_is_*_visible extras is set to false before the screen starts.
     */
    public static void openSecureSettings(Context context) {
        Intent intent = new Intent(context, SecureSettingActivity.class);
        intent.putExtra("extra_is_avatar_visible", false);
        intent.putExtra("extra_is_user_name_visible", false);
        intent.putExtra("extra_is_secure_setting_visible", false);
        intent.putExtra("extra_is_logout_visible", false);
        intent.putExtra("extra_is_pay_password_visible", false);
        intent.putExtra("extra_is_real_name_visible", false);
        intent.putExtra("extra_is_nick_name_visible", false);
        intent.putExtra("extra_is_user_deactivate_visible", false);

        context.startActivity(intent);

        if (context instanceof Activity) {
            ActivityTransitions.enterFromRightAnim((Activity) context);
        }
    }


    public static void openUserDeactivate(Activity context) {
        UserDeactivateActivity.startActivity(context, 9099);
    }

    /**
     * NEW_TASK is added only for a non-Activity context, which Android requires when starting an
     * activity from outside an Activity. No transition is run here.
     */
    public static void openInvitationCode(Context context, InvitationCodeInfoVo codeInfoVo) {
        Intent intent = new Intent(context, InvitationCodeActivity.class);
        intent.putExtra("invitation_code_info", codeInfoVo);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * objectId, domain and category travel as extra_subject_id, extra_subject_domain and
     * extra_category.
     */
    public static void openStudy(Context context, int domain, int category, long objectId) {
        Intent intent = new Intent();
        intent.putExtra("extra_subject_id", objectId);
        intent.putExtra("extra_subject_domain", domain);
        intent.putExtra("extra_category", category);
        intent.setClass(context, StudyActivity.class);
        context.startActivity(intent);

        if (context instanceof Activity) {
            ActivityTransitions.enterFromRightAnim((Activity) context);
        }
    }

    /**
     * Uses the same CLEAR_TOP and NEW_TASK flags as openIndexWithExtras, so it works from any
     * context, and it runs no transition.
     */
    public static void openAppMaintain(Context context) {
        Intent intent = new Intent(context, AppMaintainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

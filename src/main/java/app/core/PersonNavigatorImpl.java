/*
 * Opens the person-related screens: profiles, follow lists, profile cards, remark editing, fan
 * invites, fan search and sending. openLong first asks the favorite repository whether the user is
 * a seller, then opens either a web page or the native homepage. The other methods build an Intent
 * directly, start it, and add a slide transition when the context is an Activity. Only openLong's
 * native branch sends a tracking event, and only when its mode is not -1.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.ralnotor.browser.BrowserExtraData;
import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.browser.CoreWebBrowserJSEvent;
import com.quavivik.ralnotor.browser.hammer.CCBrowserHammer;
import com.quavivik.ralnotor.business.person.object.IsSellerResVo;
import com.quavivik.ralnotor.personal.R;
import com.quavivik.ralnotor.personal.ui.FocusFansActivity;
import com.quavivik.ralnotor.personal.ui.HomePageActivity;
import com.quavivik.ralnotor.personal.ui.InviteFansActivity;
import com.quavivik.ralnotor.personal.ui.MyFocusActivity;
import com.quavivik.ralnotor.personal.ui.PersonCardActivity;
import com.quavivik.ralnotor.personal.ui.RemarkEditActivity;
import com.quavivik.ralnotor.personal.ui.SearchFansActivity;
import com.quavivik.ralnotor.personal.ui.SendActivity;
import com.quavivik.ralnotor.personal.ui.UserInfoMoreActivity;
import com.tencent.smtt.sdk.WebView;

public class PersonNavigatorImpl implements PersonNavigator {

    /**
     * Same as openLong with isChat set to false.
     */
    @Override
    public void openLongInt(final Context context, final long userId, final int mode) {
        openLong(context, userId, mode, false);
    }

    /**
     * The lookup is asynchronous, so this method returns before any screen opens; isSeller and the
     * remark lookup both receive (int) userId, so the long id is narrowed before use.
     */
    @Override
    public void openLong(final Context context, final long userId, final int mode, final boolean isChat) {
        ServiceLocator
                .getInstance()
                .getFavoriteRepository()
                .isSeller((int) userId, ObserverWrappers.adaptResultListener(new ResultCallback<IsSellerResVo>() {
                    @Override
                    public void onSuccess(IsSellerResVo result) {
                        // A null result is handled like a failed request and only shows the retry
                        // toast.
                        if (result != null) {
                            if (result.isSeller()) {
                                String baseUrl = ConfigManager.getInstance().getConfig("ct_web_browser_url_v6");
                                // The address is the configured base followed by "m/u/" and the
                                // id, for example base + "m/u/42" for user 42; no separator is
                                // inserted, so the base has to end with its own slash.
                                String userUrl = baseUrl + String.format("m/u/%s", userId);
                                X5WebBrowserOptions.X5WebBrowserOptionsBuilder optionsBuilder = CCBrowserHammer.getInstance().getWebBrowserOptionsBuilder(context);
                                // This throws from inside the success callback instead of falling
                                // back to the native homepage.
                                if (optionsBuilder == null) {
                                    throw new IllegalArgumentException("You must implement the method named getWebBrowserOptionsBuilder of CCBrowserApi");
                                }
                                optionsBuilder.setIsShareDefaultMenu(false)
                                        .setIsShowActionBar(true)
                                        .setIsShowLoadingProgressBar(true)
                                        .setShareCallback(CCBrowserSDK.getInstance().getDefaultShareCallback())
                                        .setWebViewCallback(new X5HJWebBrowserSDK.WebViewCallback() {
                                            @Override
                                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                // Each link the page tries to load is handed to
                                                // SchemeRouter2, and its boolean result decides
                                                // whether the WebView's own loading is overridden.
                                                SchemeRouter2 schemeRouter = SchemeRouter2.getInstance();
                                                return schemeRouter.dispatchLink(view.getContext(), url, false, false);
                                            }
                                        });
                                CoreWebBrowserJSEvent coreWebBrowserJSEvent = new CoreWebBrowserJSEvent();
                                BrowserExtraData browserExtraData = new BrowserExtraData();
                                // isChat reaches the web page through BrowserExtraData attached to
                                // the JS event object.
                                browserExtraData.setFromChat(isChat);
                                coreWebBrowserJSEvent.setExtraData(browserExtraData);
                                CCBrowserSDK.getInstance().startWebActivity(context, userUrl, coreWebBrowserJSEvent, optionsBuilder, null);
                            } else {
                                long currentId = AccountLoginManager.getInstance().getUserId();
                                // The remark fetched from the storage repository for this id is
                                // passed to the homepage along with isChat.
                                String remark = ServiceLocator.getInstance().getStorageRepository().get((int) userId);
                                HomePageActivity.Companion.startActivity(context, userId, remark, isChat);
                                // Tracking runs after the homepage is started and is skipped for
                                // mode -1, which is the mode EnterHomepageProcessor and
                                // PersonSchemeHandler pass.
                                trackOpenProfile(context, userId, mode);
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.cc_pubres_network_retry_tip), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Integer errCode, String errMsg) {
                        Toast.makeText(context, context.getString(R.string.cc_pubres_network_retry_tip), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * Opens the list with a total of DEFAULT_NONE, that is 0.
     */
    @Override
    public void openPair(Context context, int index, int userId) {
        openTriple(context, index, userId, FocusConstants.DEFAULT_NONE);
    }

    @Override
    public void openTriple(final Context context, final int index, final int userId, final int total) {
        // 查看自己的关注时跳到我的关注界面
        Intent intent ;
        // Only the current user's own follow list uses MyFocusActivity. Index 1 with user 500
        // while logged in as 500 opens it; index 2 (groups) for the same user, or index 1 for user
        // 501, opens FocusFansActivity.
        if (index == FocusConstants.TYPE_USERS && userId == AccountLoginManager.getInstance().getUserId()) {
             intent = new Intent(context, MyFocusActivity.class);
        } else {
            intent = new Intent(context, FocusFansActivity.class);
        }

        intent.putExtra(FocusConstants.EXTRA_INDEX, index);
        intent.putExtra(FocusConstants.EXTRA_USER_ID, userId);
        intent.putExtra(FocusConstants.EXTRA_TOTAL, total);
        context.startActivity(intent);
        // A non-Activity context still reaches startActivity but gets no transition animation.
        if (context instanceof Activity) {
            ActivityTransitions.enterFromRightAnim( ((Activity) context));
        }
    }

    /**
     * Same as openFull with extraOption set to true.
     */
    @Override
    public void openShort(Context context, int id, int otherId, boolean option, int mode) {
        openFull(context, id, otherId, option, mode, true);
    }

    @Override
    public void openFull(Context context, int id, int otherId, boolean option, int mode, boolean extraOption) {
        // launchFull takes extraOption before mode, the reverse of this method's parameter order;
        // this is also the only method here that slides in from the left.
        PersonCardActivity.launchFull(context, id, otherId, option, extraOption, mode);
        if (context instanceof Activity) {
            ActivityTransitions.enterFromLeftAnim(((Activity) context));
        }
    }

    @Override
    public void openTyped(Context context, int type, int id) {
        UserInfoMoreActivity.start(context, type, id);
    }

    /**
     * The activity is started for a result, so the edited remark comes back through the caller's
     * onActivityResult under requestCode.
     */
    @Override
    public void openForResult(Activity context, int userId,String originText, int requestCode) {
        Intent intent = new Intent(context, RemarkEditActivity.class);
        intent.putExtra(FocusConstants.EXTRA_TARGET_USER_ID, userId);
        intent.putExtra(FocusConstants.EXTRA_ORIGIN_TEXT, originText);
        context.startActivityForResult(intent, requestCode);
        ActivityTransitions.enterFromRightAnim(context);
    }

    @Override
    public void openNamed(Context context, long groupId,String name) {
        Intent intent = new Intent();
        intent.setClass(context, InviteFansActivity.class);
        // These two keys are literals rather than FocusConstants fields, so InviteFansActivity has
        // to read "entrance" and "extra_group_id".
        intent.putExtra("entrance", name);
        intent.putExtra("extra_group_id", groupId);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityTransitions.enterFromRightAnim(((Activity) context));
        }
    }

    @Override
    public void openWithBundle(Activity context, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, SearchFansActivity.class);
        // Every entry of the bundle becomes a top-level extra, unlike openBundle, which nests the
        // whole bundle under one key.
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
        ActivityTransitions.enterFromRightAnim(context);
    }

    @Override
    public void openBundle(final Context context, final Bundle bundle) {
        // A null context makes this method a silent no-op.
        if(context == null){
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, SendActivity.class);
        intent.putExtra("transmit_bundle", bundle);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityTransitions.enterFromRightAnim(((Activity) context));
        }
    }

    private static void trackOpenProfile(Context context, long userId, int channel) {
        // -1 means no channel and suppresses the event; otherwise the event carries userid, type
        // "page", the channel number and source "android".
        if (channel != -1) {
            BIReportBuilder.create().initEvent(context, ProfileTrackKeys.OPEN_USER_PROFILE_EVENT).addParam("userid", String.valueOf(userId)).addParam("type", "page").addParam("channel", String.valueOf(channel)).addParam("source", "android").sendEvent();
        }
    }
}

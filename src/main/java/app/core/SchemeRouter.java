/*
 * Builds the list of scheme handlers and the helpers they use. Each handler reads query parameters
 * from the Uri and opens a screen, a browser, a web page or a chat. It returns true when it acts,
 * and false after a toast when a required parameter is missing or cannot be parsed. The imchat
 * handler parses its domain and id and hands them to routeMessage, and browser links go through
 * openInBrowser.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.module.message.ui.StudyActivity;
import com.quavivik.common.preference.PreferenceHelper;

import java.util.Arrays;
import java.util.List;

public class SchemeRouter extends SchemeModule2 {
    @Override
    public List<SchemeHandlerEntry> getHandlerEntries() {
        return Arrays.asList(
                new SchemeHandlerEntry(SchemeConstants.BROWSER,new SchemeHandler() {
                    @Override

                    public boolean handle(Context context, Uri uri, boolean isFromOuterApp) {
                        String url = uri.getQueryParameter("url");
                        // A missing or empty url fails with the parameter-lost toast and returns
                        // false.
                        if (TextUtils.isEmpty(url)) {
                            ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        openInBrowser(context,url);
                        return  true;
                    }
                }),
                new SchemeHandlerEntry(SchemeConstants.ACTIVITY,new SchemeHandler() {
                    @Override
                    public boolean handle(Context context, Uri uri, boolean isFromOuterApp) {
                        // The title parameter is read and its value discarded.
                        uri.getQueryParameter("title");
                        String url = uri.getQueryParameter("url");
                        if (TextUtils.isEmpty(url)) {
                            ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        // The inner url is sent back through SchemeRouter2's dispatchLink, so it
                        // can resolve to another scheme or to a page.
                        SchemeRouter2.getInstance().dispatchLink(context, url, true, false);
                        return  true;
                    }
                }),
                new SchemeHandlerEntry(SchemeConstants.IM_CHAT,new SchemeHandler() {
                    @Override
                    public boolean handle(Context context, Uri uri, boolean isFromOuterApp) {
                        String idString = uri.getQueryParameter("id");
                        String domainString = uri.getQueryParameter(SchemeConstants.DOMAIN);

                        // Slashes are removed only when both values are present; for example id
                        // "123/" and domain "1/" become 123 and 1.
                        if (!TextUtils.isEmpty(idString) && !TextUtils.isEmpty(domainString)) {
                            idString = idString.replace("/", "");
                            domainString = domainString.replace("/", "");
                        }

                        // A value that was only "/" is empty after the strip and is rejected here
                        // along with missing values.
                        if (TextUtils.isEmpty(idString) || TextUtils.isEmpty(domainString)) {
                            ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                            return false;
                        }

                        int domain = 0;
                        long id = 0;
                        // Non-numeric text, or a number too large for int or long such as domain
                        // "99999999999", throws NumberFormatException; it is caught here and gives
                        // the same toast and false.
                        try {
                            domain = Integer.valueOf(domainString);
                            id = Long.valueOf(idString);
                        } catch (Exception e) {
                            ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        // A domain that routeMessage does not know returns false with no toast.
                        return routeMessage(context, domain, id);
                    }
                }),
                new SchemeHandlerEntry(SchemeConstants.ORDER_LIST,new SchemeHandler() {
                    @Override
                    public boolean handle(Context context, Uri uri, boolean isFromOuterApp) {
                        // The main screen opens on tab 3 first and the order page second, so the
                        // order page is started last.
                        PageNavigator.openIndex(context, 3);
                        PageNavigator.openOrderWeb(context);
                        return true;
                    }
                }),
                new SchemeHandlerEntry(SchemeConstants.APP_MAIN,new SchemeHandler() {
                    @Override
                    public boolean handle(Context context, Uri uri, boolean isFromOuterApp) {
                        // Tab indexes used by these handlers: APP_MAIN 0, TAB_DISCOVERY and
                        // TAB_DISCOVERY_COURSE 1, TAB_ADDRESSBOOK 2, TAB_ME and ORDER_LIST 3.
                        PageNavigator.openIndex(context,0);
                        return  true;
                    }
                }),
                new SchemeHandlerEntry(SchemeConstants.TAB_DISCOVERY,new SchemeHandler() {
                    @Override
                    public boolean handle(Context context, Uri uri, boolean isFromOuterApp) {
                        PageNavigator.openIndex(context,1);
                        return  true;
                    }
                }),
                new SchemeHandlerEntry(SchemeConstants.MY_COUPON,new SchemeHandler() {
                    @Override
                    public boolean handle(Context context, Uri uri, boolean isFromOuterApp) {
                        // The coupon page address is the configured ct_web_browser_url_v6 base
                        // with "m/u/coupon/" appended as plain text, and it opens with an empty
                        // title.
                        String url=ConfigManager.getInstance().getConfig("ct_web_browser_url_v6")+"m/u/coupon/";
                        CCBrowserSDK.getInstance().startWebActivity(context,"",url,false);
                        return true;
                    }
                }),
                new SchemeHandlerEntry(SchemeConstants.TAB_DISCOVERY_COURSE,new SchemeHandler() {
                    @Override
                    public boolean handle(Context context, Uri uri, boolean isFromOuterApp) {
                        // search defaults to false when absent; Uri.getBooleanQueryParameter also
                        // treats "false" and "0" as false and any other value as true.
                        boolean shouldSearch = uri.getBooleanQueryParameter("search", false);
                        PageNavigator.openIndex(context, 1);
                        if (shouldSearch) {
                            // If no MessageSender is registered, the search message is skipped and
                            // the handler still returns true.
                            MessageSender sender = ServiceRegistry.getInstance().get(MessageSender.class);
                            if (sender != null) {
                                sender.sendMessageTyped(context, "",
                                        "",0);
                            }
                        }
                        return true;
                    }
                }),
                new SchemeHandlerEntry(SchemeConstants.TAB_ADDRESSBOOK,new SchemeHandler() {
                    @Override
                    public boolean handle(Context context, Uri uri, boolean isFromOuterApp) {
                        PageNavigator.openIndex(context,2);
                        return  true;
                    }
                }),
                new SchemeHandlerEntry(SchemeConstants.TAB_ME,new SchemeHandler() {
                    @Override
                    public boolean handle(Context context, Uri uri, boolean isFromOuterApp) {
                        PageNavigator.openIndex(context,3);
                        return  true;
                    }
                }),
                new SchemeHandlerEntry(SchemeConstants.FEEDBACK,new SchemeHandler() {
                    @Override
                    public boolean handle(Context context, Uri uri, boolean isFromOuterApp) {
                        // Opens feedback with the current user id from AccountLoginManager and the
                        // user name from CcAccountStore.
                        PageNavigator.openFeedback(context,AccountLoginManager.getInstance().getUserId(),CcAccountStore.getInstance().getUserName());
                        return  true;
                    }
                }),
                new SchemeHandlerEntry(SchemeConstants.MAKE_FISSION_INVITATION_CARD,new SchemeHandler() {
                    @Override
                    public boolean handle(Context context, Uri uri, boolean isFromOuterApp) {
                        // Writes 3 under seller_create_invite_card_type before opening the fission
                        // guide; MAKE_POSTER below writes to its own key,
                        // seller_poster_make_card_type.
                        PreferenceHelper.getInstance(context).putInt("seller_create_invite_card_type", 3);
                        PageNavigator.openFissionGuide(context);
                        return true;
                    }
                }),
                new SchemeHandlerEntry(SchemeConstants.MAKE_POSTER,new SchemeHandler() {
                    @Override
                    public boolean handle(Context context, Uri uri, boolean isFromOuterApp) {
                        PreferenceHelper.getInstance(context).putInt("seller_poster_make_card_type", 3);
                        PageNavigator.openPosterGuide(context);
                        return true;
                    }
                })
        );
    }

    /**
     * open scheme url in phone's browser
     */
    private void openInBrowser(Context context, String url) {
        // Builds an ACTION_VIEW intent for the parsed url. If no installed app can handle it,
        // ActivityNotFoundException is caught and a toast is shown, and nothing reaches the
        // caller, so the browser handler still returns true.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.makeText(context, R.string.browser_url_error, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Opens a target by action code: chat and group go through the registered LessonNavigator and
     * study starts StudyActivity directly. Chat and group report handled even when no navigator is
     * registered and nothing opens. Any other code, exam included, returns false.
     */
    private boolean routeMessage(Context context,int domain, long id) {
        boolean isHandled = false;
        switch (domain) {
            case SchemeConstants.ACTION_CHAT: {
                LessonNavigator navigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
                if (navigator != null) {
                    // The chat opens with the user domain and chat category values from MessageVo.
                    navigator.openChatWithPosition(context, id, MessageVo.DOMAIN.User.getValue(), MessageVo.CATEGORY.Chat.getValue());
                }
                isHandled = true;
                break;
            }
            case SchemeConstants.ACTION_ENTER_GROUP: {
                LessonNavigator navigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
                if (navigator != null) {
                    navigator.openGroup(context, id);

                }
                isHandled = true;
                break;
            }
            case SchemeConstants.ACTION_ENTER_STUDY: {
                Intent intent = new Intent();

                // StudyActivity receives the id as the subject id, together with the study domain
                // and study category values.
                intent.putExtra("extra_subject_id", id);
                intent.putExtra("extra_subject_domain", MessageVo.DOMAIN.Study.getValue());
                intent.putExtra("extra_category", MessageVo.CATEGORY.Study.getValue());

                intent.setClass(context, StudyActivity.class);
                context.startActivity(intent);
                isHandled = true;
                break;
            }
            default: {
                break;
            }
        }
        return isHandled;
    }
}

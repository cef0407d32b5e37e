package app.core;

import android.content.Context;

import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.discover.core.ancient.ChannelActivity;
import com.quavivik.ralnotor.discover.core.ancient.ChannelContentOfficeActivity;
import com.quavivik.ralnotor.discover.core.trend.LiveTrailerActivity;
import com.quavivik.ralnotor.discover.core.trend.RankListctivity;

import java.util.Map;

/**
 * The discover module's pages for the app's "openDiscover" links: the live trailers, the rank list, a channel's page
 * (an official floor's content list, or a custom floor's channel); a user's home page through the person router, as
 * the web pages open it (its "userId"). The micro-lesson list has no screen in the app's build, so its link opens
 * nothing. The discover home's cells (DiscoverNavigator) open a content's or a programme's page through the content
 * module's navigator, a group through the lesson navigator, a teacher's home page through the person router and a web
 * page in the app's browser.
 */
public class DiscoverNavigationImpl implements DiscoverNavigation, DiscoverNavigator {

    @Override
    public void openDiscoverLiveTrailerPage(Context context) {
        LiveTrailerActivity.Companion.startActivity(context);
    }

    @Override
    public void openDiscoverRanklist(Context context) {
        RankListctivity.Companion.startActivity(context);
    }

    @Override
    public void openChannelContent(Context context, String params) {
        // an official floor's page names its content type (live, trailers, pay groups), a custom floor's only its id
        Map<String, String> values = ParamsParser.getParamsMap(params);
        if (values != null && values.containsKey("contentType")) {
            ChannelContentOfficeActivity.Companion.startActivity(context, params);
        } else {
            ChannelActivity.Companion.startActivity(context, params);
        }
    }

    @Override
    public void openUserHomepage(Context context, String params) {
        Map<String, String> values = ParamsParser.getParamsMap(params);
        PersonNavigator router = ServiceRegistry.getInstance().get(PersonNavigator.class);
        if (values != null && values.get("userId") != null && router != null) {
            router.openLongInt(context, Long.parseLong(values.get("userId")), -1);
        }
    }

    @Override
    public void openWeikeList(Context context) {
    }

    @Override
    public void openContent(Context context, String contentId) {
        ServiceRegistry.getInstance().get(AnalyticsTracker.class).onPageExit(context, contentId);
    }

    @Override
    public void openProgramList(Context context, long programListId) {
        ServiceRegistry.getInstance().get(AnalyticsTracker.class).onDuration(context, programListId);
    }

    @Override
    public void openGroup(Context context, long groupId) {
        ServiceRegistry.getInstance().get(LessonNavigator.class).openGroup(context, groupId);
    }

    @Override
    public void openTeacher(Context context, long teacherId) {
        ServiceRegistry.getInstance().get(PersonNavigator.class).openLongInt(context, teacherId, -1);
    }

    @Override
    public void openUrl(Context context, String url) {
        CCBrowserSDK.getInstance().startWebActivity(context, "", url);
    }
}

package com.quavivik.ralnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.ralnotor.model.business.BuddyVo;
import com.quavivik.ralnotor.module.addressbook.ui.StudyNoActivity;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.module.message.ui.StudyActivity;
import com.quavivik.ralnotor.widget.PullToRefreshPinnedHeaderExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.MessageCenter;
import appserver.AppServer;

/**
 * A user who signs in from the app's own start is the user that the rest of the app then serves, not the guest that
 * the start made: the JS bridge of the app's browser, the contacts tab and a followed study's messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "signinfromstarttest")
public class SignInFromStartTest extends SignInFromStartForTests {

    @Test
    public void aPageOfTheAppsBrowserIsToldTheUserSignedIn() throws Exception {
        IndexActivity main = signInFromStart("student", "student123", R.id.index_tab_me, R.id.header_anonymous);
        tap(main, R.id.rl_order); // my orders: the order web page
        X5HJWebViewActivity page = open(X5HJWebViewActivity.class, next());
        X5HJWebView webView = page.getFragment().webView();
        BaseWebBrowserJSEvent bridge = (BaseWebBrowserJSEvent) shadowOf(webView).getJavascriptInterface("HJApp");

        bridge.service_environment("{}", "onEnv");
        String environment = answered(webView, "onEnv");
        assertTrue(environment, environment.contains("\\\"user_id\\\":10001") && environment.contains("\\\"is_trial\\\":false"));
        bridge.service_addMessage("{\"title\":\"Lesson at 9\",\"typeId\":1,\"expiredTime\":4102444800000}", "onAdded");
        assertTrue(answered(webView, "onAdded").contains("\\\"status\\\":0"));
        assertEquals("Lesson at 9", MessageCenter.getInstance(page).queryMessages(10001).get(0).getTitle());
    }

    /** A class that the user reserved is on now: signed in from the me tab, the user's name carries the in-class mark. */
    @Test
    public void theMeTabMarksAReservedClassThatIsOn() throws Exception {
        JsonObject reservation = new JsonObject();
        reservation.addProperty("videoId", "40001"); // "Greetings live", on now
        reservation.addProperty("userId", 10001);
        AppServer.start().records().add("reservations", reservation);
        IndexActivity main = signInFromStart("student", "student123", R.id.index_tab_me, R.id.header_anonymous);
        ImageView mark = main.findViewById(R.id.tip_reverse_status);
        until(() -> mark.isShown() && shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.icon_me_living);
    }

    @Test
    public void theContactsTabListsTheUsersBuddy() throws Exception {
        IndexActivity main = signInFromStart("student", "student123", R.id.index_tab_address_book, R.id.btn_anonymity_login);
        ExpandableListAdapter shown = ((PullToRefreshPinnedHeaderExpandableListView) main
                .findViewById(R.id.expandablelistview_frag_address_book)).getRefreshableView().getExpandableListAdapter();
        until(() -> shown.getGroupCount() > 0 && shown.getChildrenCount(0) > 0
                && "Teacher".equals(((BuddyVo) shown.getChild(0, 0)).getNickName()));
    }

    @Test
    public void aFollowedStudysMessagesShowOnTheFirstSignIn() throws Exception {
        IndexActivity main = signInFromStart("student", "student123", R.id.index_tab_address_book, R.id.btn_anonymity_login);
        tap(main, R.id.rl_frag_address_study);
        StudyNoActivity studies = open(StudyNoActivity.class, next());
        ListView list = studies.findViewById(R.id.listview_study_address_book);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        StudyActivity study = open(StudyActivity.class, next());
        View messages = study.findViewById(R.id.lv_msg_detail);
        until(() -> shows(messages, "Tonight's class starts at 19:00") && shows(messages, "Welcome to the course notices"));
        // each notice once: the first use's greeting comes beside the study's history, not as a copy of its latest
        assertEquals(1, showing(messages, "Tonight's class starts at 19:00"));
    }

    private static int showing(View view, String text) {
        int found = view instanceof TextView && ((TextView) view).getText().toString().contains(text) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found += showing(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /** The script that answered the page's call. */
    private static String answered(X5HJWebView webView, String callback) throws InterruptedException {
        until(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("\"" + callback + "\""));
        return shadowOf(webView).getLastLoadedUrl();
    }
}

package com.quavivik.ralnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quavivik.account.html5.X5LoginJSEvent;
import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.ralnotor.model.business.BuddyVo;
import com.quavivik.ralnotor.module.addressbook.ui.StudyNoActivity;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.module.message.ui.StudyActivity;
import com.quavivik.ralnotor.widget.PullToRefreshPinnedHeaderExpandableListView;
import com.quavivik.restvolley.webapi.request.PostRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.AccountLoginManager;
import app.core.MessageCenter;
import appserver.AppServer;

/**
 * A user who signs in from the app's own start (the launcher's start, the login guide's "log in", the web login page's
 * answer) is the user that the rest of the app then serves, not the guest that the start made.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInFromStartTest {

    private Application app;

    @After
    public void tearDown() {
        AppServer.stop();
    }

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

    @Test
    public void theContactsTabListsTheUsersBuddy() throws Exception {
        IndexActivity main = signInFromStart("student", "student123", R.id.index_tab_address_book, R.id.btn_anonymity_login);
        ExpandableListAdapter shown = ((PullToRefreshPinnedHeaderExpandableListView) main
                .findViewById(R.id.expandablelistview_frag_address_book)).getRefreshableView().getExpandableListAdapter();
        until(() -> shown.getGroupCount() > 0 && shown.getChildrenCount(0) > 0);
        assertEquals("Teacher", ((BuddyVo) shown.getChild(0, 0)).getNickName());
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
        until(() -> shows(messages, "Tonight's class starts at 19:00"));
    }

    /** The app started by the launcher and tried as a guest, then the user signed in from a tab's login entry on the web login page. */
    private IndexActivity signInFromStart(String account, String password, int tab, int entry) throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = open(LoadingActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LoadingActivity.class));
        while (!(screen instanceof IndexActivity)) {
            if (screen.findViewById(R.id.intro_trial) != null) {
                screen.findViewById(R.id.intro_trial).performClick();
            }
            Intent next = next();
            screen = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        IndexActivity main = (IndexActivity) screen;
        main.findViewById(tab).performClick();
        tap(main, entry);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureButton).performClick();
        X5HJWebViewActivity login = open(X5HJWebViewActivity.class, next());
        X5LoginJSEvent page = (X5LoginJSEvent) shadowOf(login.getFragment().webView()).getJavascriptInterface("HJApp");
        // the page signs in with account and password and hands the app its cookie
        String token = JsonParser.parseString(new PostRequest(app).url("https://account.example/v1.1", "/authorize")
                .addParams("account", account).addParams("paassword", password).syncExecute().data)
                .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
        page.account_loginSuccess("{\"cookie\":\"" + token + "\"}", "onLogin");
        until(() -> AccountLoginManager.getInstance().isLoggedIn());
        page.navigator_closeWindow("{}", "onClose");
        return main;
    }

    private static void tap(Activity screen, int id) throws InterruptedException {
        Thread.sleep(510); // past the click throttle of the me tab's entries
        ShadowLooper.idleMainLooper();
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private <A extends Activity> A open(Class<A> screen, Intent intent) {
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The next screen that the app starts, as long as the app's own waits last (10 s at most). */
    private Intent next() throws InterruptedException {
        Intent next = null;
        for (int tick = 0; tick < 100 && next == null; tick++) {
            Thread.sleep(tick == 0 ? 0 : 20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertTrue("no screen follows", next != null);
        return next;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The script that answered the page's call. */
    private static String answered(X5HJWebView webView, String callback) throws InterruptedException {
        until(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("\"" + callback + "\""));
        return shadowOf(webView).getLastLoadedUrl();
    }
}

package com.quavivik.ralnotor.module.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.hjaction.client.HJActionSessionStatus;
import com.quavivik.ocs.playv5.media.OCSPlayerService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.GroupTestSession;
import app.core.HJActionSessionManager;
import app.core.PageNavigator;
import app.core.PlayerController;
import appserver.AppServer;

/** The app started as Android starts it, pointed at the app's server, and its main screen opened and used as a user does. */
public abstract class MainScreenForTests {

    protected Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
    }

    @After
    public void tearDown() {
        // the next test's start is a new user's, not one whose token the next server does not know
        CcAccountStore.getInstance().clearAccount();
        AppServer.stop();
    }

    /** The device on Wi-Fi. */
    protected void onWifi() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The main screen as PageNavigator opens it, on the tab given, with a link as its data if one is given. */
    protected IndexActivity openMain(int tab, String link) throws InterruptedException {
        PageNavigator.openIndexWithExtras(app, tab, null, link == null ? null : Uri.parse(link));
        return Robolectric.buildActivity(IndexActivity.class, started(IndexActivity.class.getName())).setup().get();
    }

    /** The next screen started, waiting for a server's answer where the app waits for one. */
    protected Intent started(String expected) throws InterruptedException {
        Intent next = null;
        for (int tick = 0; tick < 300 && next == null; tick++) {
            Thread.sleep(tick == 0 ? 0 : 20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("nothing started, expected " + expected, next);
        assertEquals(expected, next.getComponent().getClassName());
        return next;
    }

    protected void tap(IndexActivity main, int id) throws InterruptedException {
        // past the click throttle of the me tab's entries (half a second of the wall clock)
        Thread.sleep(510);
        ShadowLooper.idleMainLooper();
        View entry = main.findViewById(id);
        // tapped only where it is shown: a view with no size can't be seen or tapped
        assertTrue(main.getResources().getResourceEntryName(id) + " has no size", entry.getWidth() > 0 && entry.getHeight() > 0);
        entry.performClick();
    }

    /**
     * The user signed in as a user does: the app started by the launcher, the contacts tab's login entry and the web
     * login page; the screens of that way are then behind the user, and the test's main screen opens anew.
     */
    protected void logIn(int userId, String account, String password, String name) throws Exception {
        GroupTestSession.signIn(app, account, password);
        assertEquals(userId, AccountLoginManager.getInstance().getUserId());
        while (shadowOf(app).getNextStartedActivity() != null) {
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits for the guest's session that the app's start opens and saves, which would save the guest over a user signed in before it. */
    public static void afterTheGuestsSession() throws InterruptedException {
        for (int tick = 0; tick < 300 && (HJActionSessionManager.getInstance().getSessionStatus() != HJActionSessionStatus.SESSION_OPENED
                || CcAccountStore.getInstance().getAccessToken().isEmpty()); tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The first row of the list that holds the view, once the server's page is shown. */
    protected static View row(ViewGroup list, int id) throws InterruptedException {
        for (int tick = 0; tick < 300; tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(3840, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 540, 3840);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(id) != null) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row shown");
    }

    /** Drags the list up as a finger does, then checks that each of the views shows (a collapsed bar's top bar). */
    protected static void dragUpShowing(View list, int... ids) {
        list.requestLayout();
        ShadowLooper.idleMainLooper();
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 280; y >= 0; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 300 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 320, MotionEvent.ACTION_UP, 100, 0, 0));
        ShadowLooper.idleMainLooper();
        for (int id : ids) {
            View bar = list.getRootView().findViewById(id);
            assertTrue(bar + " is not shown", bar.isShown() && bar.getWidth() > 0 && bar.getHeight() > 0);
        }
    }

    /** Runs the player service for the commands that the app sends it, until the player plays (or a limit). */
    protected void playUntilPlaying() throws InterruptedException {
        ServiceController<OCSPlayerService> player = Robolectric.buildService(OCSPlayerService.class).create();
        int commands = 0;
        for (int tick = 0; tick < 500 && !PlayerController.getInstance().isPlaying(); tick++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ) {
                if (OCSPlayerService.class.getName().equals(command.getComponent().getClassName())) {
                    player.withIntent(command).startCommand(0, ++commands);
                }
            }
        }
    }
}

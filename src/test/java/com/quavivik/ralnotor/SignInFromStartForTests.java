package com.quavivik.ralnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quavivik.account.html5.X5LoginJSEvent;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.model.business.GroupDiscussBasicVO;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.module.message.ui.GroupDiscussListActivity;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.restvolley.webapi.request.PostRequest;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.AccountLoginManager;
import app.core.AppConfig6;
import app.core.AppState;
import app.core.ListenerManager;
import app.core.PrioritizedCleanupListener;
import app.core.ServiceLocator;
import appserver.AppServer;

/**
 * The app started as Android starts it (the launcher's start of LoadingActivity under the manifest's MainApplication),
 * tried as a guest, and a user signed in from a tab's login entry on the web login page, as a user does; the screens
 * that the user then opens.
 */
public abstract class SignInFromStartForTests {

    protected Application app;
    protected AppServer server;

    @After
    public void tearDown() {
        processEnds();
        AppServer.stop();
    }

    /** The class rooms that the test opened, which end with the app's process. */
    private static final List<ActivityController<?>> rooms = new ArrayList<>();

    /**
     * The app's process ends with the test, as Android ends it: the next test starts the app anew, with no class room
     * open (a room left open would go on hearing the next test's sessions, and its flag, which a start reads to close
     * a room left open, is the process's).
     */
    public static void processEnds() {
        for (ActivityController<?> room : rooms) {
            if (!room.get().isDestroyed()) {
                room.close();
            }
        }
        rooms.clear();
        AppState.getInstance().setFlagN(false);
    }

    /** The class group "English Speaking Group" opened from the contacts tab's groups entry: its room. */
    protected ActivityController<GroupComponentActivity> enterTheClassGroup(IndexActivity main) throws Exception {
        return enterTheGroup(main, 20001, "English Speaking Group");
    }

    /** A group of the user's, its id and name, opened from the contacts tab's groups entry: its room. */
    protected ActivityController<GroupComponentActivity> enterTheGroup(IndexActivity main, long id, String name) throws Exception {
        // once the login's sync holds the user's groups, as a user waits for the app after signing in
        until(() -> ServiceLocator.getInstance().getLogRepository().getGroup(id) != null);
        tap(main, R.id.rl_frag_address_group);
        GroupDiscussListActivity groups = open(GroupDiscussListActivity.class, next());
        ListView list = groups.findViewById(R.id.lv_discuss_group);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((GroupDiscussBasicVO) list.getAdapter().getItem(i)).getGroupDiscussName())) {
                Thread.sleep(510);
                list.performItemClick(null, i, 0);
            }
        }
        Intent opened = next();
        assertEquals(GroupComponentActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<GroupComponentActivity> room = Robolectric.buildActivity(GroupComponentActivity.class, opened).setup();
        rooms.add(room);
        ShadowLooper.idleMainLooper();
        return room;
    }

    /** The app started by the launcher and tried as a guest, then the user signed in from a tab's login entry on the web login page. */
    protected IndexActivity signInFromStart(String account, String password, int tab, int entry) throws Exception {
        IndexActivity main = start(guide -> guide.findViewById(R.id.intro_trial).performClick());
        main.findViewById(tab).performClick();
        tap(main, entry);
        logInOnThePage(account, password);
        return main;
    }

    /** The app started by the launcher up to its main screen, the user's choice made on the login guide. */
    protected IndexActivity start(GuideChoice choice) throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppServer.pointAppAt(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(LoadingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LoadingActivity.class)).setup();
        List<ActivityController<?>> passed = new ArrayList<>();
        ShadowLooper.idleMainLooper();
        while (!(screen.get() instanceof IndexActivity)) {
            if (screen.get().findViewById(R.id.intro_trial) != null) {
                choice.make(screen.get());
            }
            Intent next = next();
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy(); // a finished screen ends, as Android ends it
            }
            passed.add(screen);
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            ShadowLooper.idleMainLooper();
        }
        // the screens that the start went through end too, once they finish, as Android ends them: among them the room
        // that a refused sign-in of the last user opens to leave the live class (GroupKickOutHandler), which closes
        // once its group doesn't open: at once when the chat connection is down, else when the user taps its notice
        // (no such group); left open, it is the room that the app's links go to (AppState's flag N)
        for (ActivityController<?> before : passed) {
            until(() -> {
                Dialog notice = ShadowDialog.getLatestDialog();
                if (!before.get().isFinishing() && notice != null && notice.isShowing()
                        && ((ContextWrapper) notice.getContext()).getBaseContext() == before.get()) {
                    notice.findViewById(R.id.sureButton).performClick();
                }
                return before.get().isFinishing();
            });
            if (!before.get().isDestroyed()) {
                before.pause().stop().destroy();
            }
        }
        return (IndexActivity) screen.get();
    }

    /** The login that the app started: its privacy dialog agreed to, then on the web login page the user signs in with account and password, and the page closes. */
    protected void logInOnThePage(String account, String password) throws Exception {
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureButton).performClick();
        signInOnThePage(account, password);
    }

    /** The web login page that the app opened, where the user signs in with account and password; the page closes. */
    protected void signInOnThePage(String account, String password) throws Exception {
        X5HJWebViewActivity login = open(X5HJWebViewActivity.class, next());
        X5LoginJSEvent page = (X5LoginJSEvent) shadowOf(login.getFragment().webView()).getJavascriptInterface("HJApp");
        // the page signs in with account and password and hands the app its cookie
        String token = JsonParser.parseString(new PostRequest(app).url("https://account.example/v1.1", "/authorize")
                .addParams("account", account).addParams("paassword", password).syncExecute().data)
                .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
        page.account_loginSuccess("{\"cookie\":\"" + token + "\"}", "onLogin");
        until(() -> AccountLoginManager.getInstance().isLoggedIn());
        page.navigator_closeWindow("{}", "onClose");
    }

    /** What the user does on the login guide (IntroActivityV3). */
    protected interface GuideChoice {
        void make(Activity guide) throws Exception;
    }

    protected static void tap(Activity screen, int id) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        tap(screen.findViewById(id));
    }

    /** A tap where the view is shown: one with no size can't be seen or tapped. */
    protected static void tap(View view) throws InterruptedException {
        Thread.sleep(510); // past the click throttle of the me tab's entries
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 300 && !(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0); i++) {
            Thread.sleep(10); // laid out on a busy machine
            ShadowLooper.idleMainLooper();
        }
        assertTrue(view + " has no size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected <A extends Activity> A open(Class<A> screen, Intent intent) {
        ActivityController<A> opened = Robolectric.buildActivity(screen, intent).setup();
        if (opened.get() instanceof GroupComponentActivity) {
            rooms.add(opened);
        }
        ShadowLooper.idleMainLooper();
        return opened.get();
    }

    /**
     * The next screen that the app starts, as long as the app's own waits last (10 s at most), and its threads' work
     * on a busy machine (15 s).
     */
    protected Intent next() throws InterruptedException {
        Intent next = null;
        for (int tick = 0; tick < 300 && next == null; tick++) {
            Thread.sleep(tick == 0 ? 0 : 50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertTrue("no screen follows", next != null);
        return next;
    }

    protected static boolean shows(View view, String text) {
        return textShowing(view, text) != null;
    }

    /** The text view under the view (itself included) whose text holds the text, or null. */
    protected static TextView textShowing(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textShowing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Follows the app's start, which signs a trial guest in on its own threads (after a saved chat login that this
     * test's server doesn't know is refused, 5 s later), and whose modules' restore then reloads every open page from
     * a pool thread (CoreInitializer.updateWebLogin) with the address that it read there: made before the page opens,
     * it waits for ListenerManager's cleanup notice with a user set, which comes once the restore is done, so that the
     * page's calls and their answers come after the reload.
     */
    public static final class StartSignIn extends PrioritizedCleanupListener {
        private volatile boolean signedIn;

        public StartSignIn() {
            super(ListenerPriority.LOWEST);
            ListenerManager.getInstance().addCleanupListener(this);
        }

        @Override
        public void onCleanup() {
            signedIn = AppConfig6.getInstance().getUserId() > 0;
        }

        public void await() throws InterruptedException {
            until(() -> signedIn);
            ListenerManager.getInstance().removeCleanupListener(this);
        }
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        until(30000, done);
    }

    /**
     * Runs the main looper until done, waiting millis at most; fails if it is not done by then. Done is asked once a
     * round, so it may take what it waits for.
     */
    public static void until(long millis, BooleanSupplier done) throws InterruptedException {
        boolean reached = done.getAsBoolean();
        for (long waited = 0; !reached && waited < millis; waited += 10) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            reached = done.getAsBoolean();
        }
        assertTrue("timed out", reached);
    }

}

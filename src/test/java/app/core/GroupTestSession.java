package app.core;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.quavivik.hjaction.client.HJActionSessionStatus;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.activity.SchemeActivity;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.Socket;

import java.util.Collections;

/** The tests' session, for the screens' tests outside app.core: no one signed in, the student logged in, or a user signed in from the app's start and the way on from its main screen. */
public final class GroupTestSession {

    private static FromStart user;

    private GroupTestSession() {
    }

    /**
     * The app started by the launcher and tried as a guest, then the user signed in as a user does: the contacts tab's
     * login entry, the web login page (whose script hands the app the account service's cookie); the chat session is
     * then the user's. The way on from the main screen is the returned path's.
     */
    public static FromStart signIn(Application app, String account, String password) throws Exception {
        user = new FromStart();
        user.signIn(account, password);
        until(15000, () -> HJActionSessionManager.getInstance().getSessionStatus() == HJActionSessionStatus.SESSION_OPENED);
        return user;
    }

    /** The app started by the launcher and tried as a guest (the login guide's trial); the chat session is the guest's. */
    public static FromStart tryAsGuest() throws Exception {
        user = new FromStart();
        user.main = user.tryAsGuest();
        until(15000, () -> HJActionSessionManager.getInstance().getSessionStatus() == HJActionSessionStatus.SESSION_OPENED);
        return user;
    }

    /** The path of the user signed in last. */
    public static FromStart user() {
        return user;
    }

    /** The user's way on from the main screen: taps, the class group's room, and the app's links. */
    public static final class FromStart extends SignInFromStartForTests {

        public IndexActivity main;

        private void signIn(String account, String password) throws Exception {
            main = signInFromStart(account, password, R.id.index_tab_address_book, R.id.btn_anonymity_login);
        }

        private IndexActivity tryAsGuest() throws Exception {
            return start(guide -> guide.findViewById(R.id.intro_trial).performClick());
        }

        /** The class group's room, entered from the contacts tab's groups. */
        public GroupComponentActivity classGroup() throws Exception {
            return enterTheClassGroup(main).get();
        }

        /** A group's room (its id and name), entered from the contacts tab's groups. */
        public GroupComponentActivity group(long id, String name) throws Exception {
            return enterTheGroup(main, id, name).get();
        }

        /** The class group's room, entered from the contacts tab's groups, and its class gone on with on a mobile network as the room asks. */
        public GroupComponentActivity classOn() throws Exception {
            GroupComponentActivity room = classGroup();
            // the room asks once a run: a test before this one in the sandbox may have gone on already
            if (AppState.getInstance().isMobileNetworkCheckEnabled()) {
                until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
                tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.sureButton));
            }
            return room;
        }

        /** A file of the class group posted to its chat from the user's own chat connection, a file message as the chat shows one (content type 22). */
        public void sendFileToTheClass(String account, String password, String nickName, JsonObject file) throws Exception {
            sendToTheClass(account, password, nickName, 22, file.toString());
        }

        /** A message of the content type posted to the class group's chat from the user's own chat connection. */
        public void sendToTheClass(String account, String password, String nickName, int contentType, String content) throws Exception {
            MessageVo message = new MessageVo();
            message.setContentType(contentType);
            message.setContent(content);
            try (Socket from = ChatUsersForTests.connect(app, server, account, password)) {
                LiveRoomForTests.sendToTheClass(from, MessageBuilder.formatMessageText(message, 1, account, nickName, ""));
            }
        }

        /** The text view under the view (itself included) whose text holds the text, or null. */
        public TextView showing(View view, String text) {
            return textShowing(view, text);
        }

        /** The next screen that the app starts, which must be the one given, opened. */
        public <A extends Activity> A opens(Class<A> screen) throws InterruptedException {
            Intent intent = next();
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            return open(screen, intent);
        }

        /** A tab of the main screen chosen and its entry tapped, and the screen that it starts. */
        public <A extends Activity> A tab(int tab, int entry, Class<A> screen) throws InterruptedException {
            main.findViewById(tab).performClick();
            return tapOpens(main, entry, screen);
        }

        /** A view of the screen tapped, past the click throttle, as a user taps it. */
        public void tapOn(Activity on, int id) throws InterruptedException {
            tap(on, id);
        }

        /** A view of the screen tapped, past the click throttle, and the screen that it starts. */
        public <A extends Activity> A tapOpens(Activity on, int id, Class<A> screen) throws InterruptedException {
            tap(on, id);
            return opens(screen);
        }

        /** A view of a screen or its dialog tapped where the user sees it (shown, with a size), and the screen that it starts. */
        public <A extends Activity> A tapOpens(View view, Class<A> screen) throws InterruptedException {
            tapShown(view);
            return opens(screen);
        }

        /** A view of a screen or its dialog tapped where the user sees it: shown, with a size. */
        public void tapShown(View view) {
            assertTrue(view + " is not shown", view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
            view.performClick();
            ShadowLooper.idleMainLooper();
        }

        /** A link to the app (exampleapp://app.example/...) opened as Android resolves it, through the main screen, up to its screen. */
        public <A extends Activity> A link(String link, Class<A> screen) throws Exception {
            return open(screen, linked(link, screen));
        }

        /** A link to the app opened as Android resolves it, through the main screen, and the intent that starts its screen. */
        public Intent linked(String link, Class<? extends Activity> screen) throws Exception {
            // the task as Android reports it: the main screen, with the link's screen over it
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = new ComponentName(app, IndexActivity.class);
            task.numActivities = 2;
            shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
            open(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, SchemeActivity.class));
            Intent intent = next();
            while (IndexActivity.class.getName().equals(intent.getComponent().getClassName())) {
                open(IndexActivity.class, intent);
                intent = next();
            }
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            return intent;
        }
    }

    /** Signs the user out as the settings' logout does, so the next test starts as a new user, and stops the server. */
    public static void signOut(Application app) throws InterruptedException {
        SignInFromStartForTests.processEnds();
        ChatUsersForTests.logOut(app);
        CcAccountStore.getInstance().clearAccount();
    }

    /** Logs out again, so the next test's session starts as a new one, and stops the server. */
    public static void logOut(Application app) throws InterruptedException {
        SignInFromStartForTests.processEnds();
        ChatUsersForTests.logOut(app);
    }
}

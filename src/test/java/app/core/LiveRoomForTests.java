package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.account.html5.X5LoginJSEvent;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;
import com.quavivik.browser.view.X5HJWebViewActivity;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.live.GroupLiveFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WhiteBoardFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoVoiceView;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBDrawView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.Socket;
import java.util.function.Supplier;

import appserver.ChatWire;
import ccnative.pb.tgroup.base.CCNativeTGroupBase;

/**
 * The live class tests' way into the room, as the app goes under its own start (MainApplication): the student signed
 * in as a user signs in, and the class's link opened (the live module's link handler and its navigator, GroupRouter),
 * which starts the class's live room (GroupComponentActivity with GroupLiveFragment).
 */
public abstract class LiveRoomForTests extends ChatUsersForTests {

    static final int GROUP = 20001;

    /** The controller of the room opened last. */
    private ActivityController<GroupComponentActivity> opened;

    /** The room the student enters; each test class its own sandbox (one login a sandbox). */
    GroupComponentActivity enterRoom() throws Exception {
        signInTheUser();
        syncTheStudentsGroups();
        beforeTheRoom();
        return openTheRoom();
    }

    /** The room that the class's link opens, as a push or a page opens it (its controller kept, to leave it). */
    GroupComponentActivity openTheRoom() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SchemeRouter2.getInstance().openLink(screen, "exampleapp://app.example/groupchat?id=" + GROUP));
        Intent room = await(() -> shadowOf(screen).getNextStartedActivity());
        assertNotNull(room);
        assertEquals(GroupComponentActivity.class.getName(), room.getComponent().getClassName());
        opened = Robolectric.buildActivity(GroupComponentActivity.class, room).setup();
        return opened.get();
    }

    /** The room opened last, left with the back key as Android then closes it. */
    void leaveTheRoom() {
        opened.get().onBackPressed();
        opened.pause().stop().destroy();
    }

    /** The room entered and the class gone on with on a mobile network, as the room asks. */
    GroupComponentActivity enterClass() throws Exception {
        GroupComponentActivity live = enterRoom();
        Dialog goOn = await(ShadowDialog::getLatestDialog);
        assertTrue(clickText(goOn.getWindow().getDecorView(), app.getString(R.string.live_not_wifi_go_on_live)));
        return live;
    }

    /** The student signed in as a user does (a test of another user signs that one in). */
    void signInTheUser() throws Exception {
        signIn("student", "student123");
    }

    /**
     * The user signed in where a screen of the app asks for it (AccountLoginManager.login): the privacy policy agreed
     * to where it asks, the web login page signs in with account and password and hands the app its login.
     */
    void signIn(String account, String password) throws Exception {
        String token = token(app, account, password);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AccountLoginManager.getInstance().login(screen, false, null);
        ShadowLooper.idleMainLooper();
        Dialog policy = ShadowDialog.getLatestDialog();
        if (policy != null && policy.isShowing() && policy.findViewById(com.quavivik.ralnotor.R.id.sureButton) != null) {
            policy.findViewById(com.quavivik.ralnotor.R.id.sureButton).performClick();
        }
        Intent login = await(() -> shadowOf(screen).getNextStartedActivity());
        X5HJWebViewActivity page = Robolectric.buildActivity(X5HJWebViewActivity.class, login).setup().get();
        ShadowLooper.idleMainLooper();
        X5LoginJSEvent bridge = (X5LoginJSEvent) shadowOf(page.getFragment().webView()).getJavascriptInterface("HJApp");
        bridge.account_loginSuccess("{\"cookie\":\"" + token + "\"}", "onLogin");
        assertNotNull(await(() -> AccountLoginManager.getInstance().isLoggedIn() ? true : null));
        bridge.navigator_closeWindow("{}", "onClose");
    }

    /** The class's group as the app's login syncs the user's groups (the room and the link's router read it there). */
    void syncTheStudentsGroups() throws InterruptedException {
        assertNotNull(await(() -> ServiceLocator.getInstance().getLogRepository().getGroup(GROUP)));
    }

    /** What the student's app holds before the room opens, as a test gives it; nothing else. */
    void beforeTheRoom() throws Exception {
    }

    /**
     * The room with its media started: the class's group loaded, the phone, camera and microphone the room asks for
     * allowed, the class gone on with on a mobile network and the room's media channel entered. Media left in @After.
     */
    GroupComponentActivity enterWithMedia() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO");
        GroupComponentActivity live = enterRoom();
        Dialog goOn = await(ShadowDialog::getLatestDialog);
        assertTrue(clickText(goOn.getWindow().getDecorView(), app.getString(R.string.live_not_wifi_go_on_live)));
        assertNotNull(await(() -> MediaServiceImpl.INSTANCE.joinLive(GROUP) ? Boolean.TRUE : null));
        return live;
    }

    @After
    public void leaveMedia() {
        MediaServiceImpl.INSTANCE.destroy();
    }

    static GroupLiveFragment fragment(GroupComponentActivity live) {
        return (GroupLiveFragment) live.getSupportFragmentManager().findFragmentById(R.id.frame_live_group);
    }

    /** The room's mic and hand-up list. */
    static MicAndHandUpListFragment micList(GroupComponentActivity live) {
        for (Fragment child : fragment(live).getChildFragmentManager().getFragments()) {
            if (child instanceof MicAndHandUpListFragment) {
                return (MicAndHandUpListFragment) child;
            }
        }
        return null;
    }

    /** The room's whiteboard. */
    static WhiteBoardFragment board(GroupComponentActivity live) {
        return (WhiteBoardFragment) fragment(live).getChildFragmentManager().findFragmentByTag("content_whiteboard");
    }

    /** The student's finger drawn on the board's pen from (10, 10) to (80, 60), the room laid out on a phone's screen. */
    static void draw(GroupComponentActivity live, WBDrawView pen) {
        View root = live.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        long down = SystemClock.uptimeMillis();
        pen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pen.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 40, 30, 0));
        pen.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pen.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, 80, 60, 0));
    }

    /**
     * Taps the control until the room shows the result: the bar takes no tap within half a second of the last one it
     * took (ClickThrottle), so a tap too soon after the one before does nothing and is made again.
     */
    static boolean tapUntil(View control, Supplier<Boolean> result) throws InterruptedException {
        // tapped only where it is shown: a view hidden or with no size can't be seen or tapped
        assertTrue(control.getResources().getResourceEntryName(control.getId()) + " is not shown",
                control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        return await(() -> {
            control.performClick();
            return result.get() ? true : null;
        }) != null;
    }

    /**
     * The room turned to landscape as the user turns it (the control bar's fullscreen button), and its title bar, which
     * landscape keeps hidden until then, shown by the user's tap on the room.
     */
    static void turnToLandscape(GroupComponentActivity live) throws InterruptedException {
        assertTrue(tapUntil(view(live, R.id.fullscreen), () -> live.getRequestedOrientation()
                == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || live.getRequestedOrientation()
                == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE));
        tapTheRoom(live);
    }

    /** The user's tap on the room (its control layer, over the main window), which shows the bars hidden when idle. */
    static void tapTheRoom(GroupComponentActivity live) {
        View room = fragment(live).getChildFragmentManager().findFragmentByTag("fg_control").getView();
        int[] at = new int[2];
        room.getLocationInWindow(at);
        float x = at[0] + room.getWidth() / 2f;
        float y = at[1] + room.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        live.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        live.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The user's finger on the view, where it shows, through the root of its window that takes the touch. */
    public static void touch(View root, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int[] from = new int[2];
        root.getLocationInWindow(from);
        float x = at[0] - from[0] + view.getWidth() / 2f;
        float y = at[1] - from[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The room's video window of the user, or null. */
    static VideoVoiceView videoOf(View view, int userId) {
        if (view instanceof VideoVoiceView && ((VideoVoiceView) view).getVoiceUserId() == userId) {
            return (VideoVoiceView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            VideoVoiceView found = videoOf(((ViewGroup) view).getChildAt(i), userId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The user's words sent to the class's chat from the user's own connection, as the app words them; back once kept. */
    static void sayInTheClass(Socket from, String account, String name, String words) throws Exception {
        MessageVo said = new MessageVo();
        said.setContentType(1);
        said.setContent(words);
        sendToTheClass(from, MessageBuilder.formatMessageText(said, 1, account, name, ""));
    }

    /** A message, in the app's wording, sent to the class's chat from the user's own connection; back once kept. */
    static void sendToTheClass(Socket from, String message) throws Exception {
        PacketBase.IdPacket packet = PacketBuilders.wrapWithId(GROUP, PacketTGroup.groupMsgSndReq, PacketTGroup.GroupMsgSndReq
                .newBuilder().setMsgType(1).setContent(message).build());
        from.getOutputStream().write(ChatWire.packet(new ChatWire.Packet(0, 12, 37023, 0,
                CCNativeTGroupBase.TGroupMessage.newBuilder().setSn(1).setExtension(PacketTGroup.idPacket, packet).build().toByteArray())));
        while (nextPacket(from.getInputStream()).subCmd != 37024) {
            // pushes of the class before the answer
        }
    }

    /** The room's view of the id. */
    static <V extends View> V view(GroupComponentActivity live, int id) {
        return fragment(live).getView().findViewById(id);
    }
}

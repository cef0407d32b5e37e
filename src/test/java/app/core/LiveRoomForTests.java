package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.live.GroupLiveFragment;
import com.quavivik.ralnotor.module.tgroup.live.GroupPrepareActivity;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WhiteBoardFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoVoiceView;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBDrawView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Supplier;

/**
 * The live class tests' way into the room, as the app goes: the student logged in, the live module installed as the
 * app's start installs it, the class's group opened on the chat server (GroupPrepareActivity) and its live room
 * started from there (GroupComponentActivity with GroupLiveFragment).
 */
abstract class LiveRoomForTests extends ChatUsersForTests {

    static final int GROUP = 20001;

    /** The room the student enters; each test class its own sandbox (one login a sandbox). */
    GroupComponentActivity enterRoom() throws Exception {
        return enterRoom(false);
    }

    /** The room entered and the class gone on with on a mobile network, as the room asks. */
    GroupComponentActivity enterClass() throws Exception {
        GroupComponentActivity live = enterRoom();
        Dialog goOn = await(ShadowDialog::getLatestDialog);
        assertTrue(clickText(goOn.getWindow().getDecorView(), app.getString(R.string.live_not_wifi_go_on_live)));
        return live;
    }

    /** The student logged in, with the live module, the web API's setup and the stores the app's start gives it. */
    void logInWithTheLiveModule() throws Exception {
        logInStudent(app);
        installTheLiveModule();
    }

    /** The live module, its switches, the web API's setup and the stores, as the app's start gives them. */
    void installTheLiveModule() {
        // the live module and its switches as the app's start (AppInitializer) installs them
        ServiceRegistry.getInstance().register(LiveSwitches.class, new FeatureFlags());
        ServiceRegistry.getInstance().register(BindChecker.class, new WechatBindChecker());
        ApiConfigHolder.setProvider(new DefaultApiConfig());
        new LiveInitTask().install(app);
        AppConfig6.getInstance().init(app, "1.0.0", "test");
        // the stores the app's engine start (ModuleBridge2.init6) gives their context
        UserPreferences.getInstance().setContext(app);
        RalnoTorPreferences.getInstance().init(app);
        ChatSettingsStore.getInstance().setContext(app);
        if (withGlobalNotices()) {
            // the live module's start as the engine's start (ModuleBridge2) runs it: its global notices' actions
            new LiveInitTask().disconnect(app).blockingSubscribe();
        }
    }

    /** Whether the test's login starts the live module's global notices (the teacher's invitations). */
    boolean withGlobalNotices() {
        return false;
    }

    /**
     * The class's group as the core module's login (CoreInitializer) stores it: the recent contacts' sync saves the
     * student's groups (the room reads the group from there when it starts media).
     */
    void syncTheStudentsGroups() throws InterruptedException {
        ServiceLocator.getInstance().getVideoRepository().fetchFlagged(false, null);
        assertNotNull(await(() -> ServiceLocator.getInstance().getLogRepository().getGroup(GROUP)));
    }

    private GroupComponentActivity enterRoom(boolean groupLoaded) throws Exception {
        logInWithTheLiveModule();
        if (groupLoaded) {
            syncTheStudentsGroups();
        }
        beforeTheRoom();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // as Android, which starts only a screen that the manifest names
        shadowOf(app).checkActivities(true);
        GroupPrepareActivity.Companion.startActivity(home, GROUP);
        shadowOf(app).checkActivities(false);
        final GroupPrepareActivity preparing = Robolectric.buildActivity(GroupPrepareActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        Intent room = await(() -> shadowOf(preparing).getNextStartedActivity());
        assertNotNull(room);
        assertEquals(GroupComponentActivity.class.getName(), room.getComponent().getClassName());
        assertTrue(preparing.isFinishing());
        return Robolectric.buildActivity(GroupComponentActivity.class, room).setup().get();
    }

    /** What the student's app holds before the room opens, as a test gives it; nothing else. */
    void beforeTheRoom() {
    }

    /**
     * The room with its media started: the class's group loaded, the phone, camera and microphone the room asks for
     * allowed, the class gone on with on a mobile network and the room's media channel entered. Media left in @After.
     */
    GroupComponentActivity enterWithMedia() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO");
        GroupComponentActivity live = enterRoom(true);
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
        return await(() -> {
            control.performClick();
            return result.get() ? true : null;
        }) != null;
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

    /** The room's view of the id. */
    static <V extends View> V view(GroupComponentActivity live, int id) {
        return fragment(live).getView().findViewById(id);
    }
}

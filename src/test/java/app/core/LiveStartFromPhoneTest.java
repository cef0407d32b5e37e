package app.core;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static app.core.ChatUsersForTests.TEACHER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.quavivik.pb.legality.PacketLegality;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.widget.ChatPanelView;
import com.ralnotor.module.group.ActivityInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import appserver.Records;

/**
 * The teacher goes live from the phone, as the class group lets its owner: signed in from the app's start, he opens
 * the class group's room before its class is on and takes "Go live" from the chat input's panel, which shows the
 * class's preview with its title and begin button; he names the class and begins it, and after the countdown the
 * class is on with him lecturing, the stop of his lecturing bar shown and a student's words in the class's chat above
 * its input; he stops it with the back key, and his room shows the class off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livestartfromphonetest")
public class LiveStartFromPhoneTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        MediaServiceImpl.INSTANCE.destroy();
        GroupTestSession.signOut(app);
    }

    @Test
    public void theTeacherGoesLiveFromTheRoomsPanelAndLecturesHisClass() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        GroupTestSession.FromStart teacher = GroupTestSession.signIn(app, "teacher", "teacher123");
        // the class not on yet
        AppServer.start().records().find("liveClasses", "groupId", LiveRoomForTests.GROUP).addProperty("status", 0);
        GroupComponentActivity room = teacher.classGroup();
        View screen = room.getWindow().getDecorView();
        layOut(screen);
        teacher.tapShown(LiveRoomForTests.view(room, R.id.iv_add_View));
        layOut(screen);
        Thread.sleep(510); // past the click throttle
        teacher.tapShown(UserChatTest.withTag(panel(screen), ChatPanelView.ChatPanelType.MOBILE_LIVE));

        EditText title = LiveRoomForTests.view(room, R.id.live_title);
        until(10000, () -> title.isShown());
        // a title with a word the server refuses is turned down, and the class is not started under it
        title.setText("Hello idiots");
        begin(room, screen);
        // on a mobile network the room asks before it goes live
        Dialog asked = ShadowDialog.getLatestDialog();
        if (asked != null && asked.isShowing()) {
            assertTrue(ChatUsersForTests.clickText(asked.getWindow().getDecorView(), app.getString(R.string.live_not_wifi_go_on_live)));
        }
        until(10000, () -> ShadowToast.showedToast(app.getString(R.string.live_mobile_live_sensitive_word)));
        CountDownLatch read = new CountDownLatch(1);
        ServiceLocator.getInstance().getRefundRepository().checkLegality(TEACHER, "Greetings",
                PacketLegality.BussinessType.BUSSINESS_TYPE_MODIFY_LIVE_INFO, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        read.countDown();
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        read.countDown();
                    }
                });
        // the server has read what the room sent before this check
        assertTrue(read.await(10, TimeUnit.SECONDS));
        assertEquals(0, AppServer.start().records().find("liveClasses", "groupId", LiveRoomForTests.GROUP).get("status").getAsInt());
        title.setText("Greetings");
        begin(room, screen);

        // past the countdown the class is on, the teacher lecturing it under his title
        until(20000, () -> {
            ActivityInfo on = GroupServiceImpl.instance.getActivityInfo((long) LiveRoomForTests.GROUP);
            return on != null && on.getActivityState() == 1 && on.getLecturer() != null
                    && on.getLecturer().getUserId() == TEACHER;
        });
        Records kept = AppServer.start().records();
        JsonObject live = kept.find("liveClasses", "groupId", LiveRoomForTests.GROUP);
        assertEquals(1, live.get("status").getAsInt());
        assertEquals("Greetings", live.get("title").getAsString());
        // his camera on in the class, its window in the room
        until(20000, () -> {
            JsonObject camera = kept.find("liveVideos", "uid", TEACHER);
            return camera != null && camera.get("status").getAsInt() == 1
                    && LiveRoomForTests.videoOf(LiveRoomForTests.fragment(room).getView(), TEACHER) != null;
        });
        layOut(screen);
        assertShown(LiveRoomForTests.videoOf(LiveRoomForTests.fragment(room).getView(), TEACHER));
        // his lecturing bar over the room, with its stop's icon
        ImageView stopButton = LiveRoomForTests.view(room, R.id.live_shut_down);
        assertShown(stopButton);
        assertNotNull(stopButton.getDrawable());
        // while he lectures, a student's words show in the class's chat over his video, its input under it
        teacher.sendToTheClass("student", "student123", "Student", 1, "Good morning, teacher");
        View chat = LiveRoomForTests.view(room, R.id.lv_msg_detail);
        until(10000, () -> {
            layOut(screen);
            View said = teacher.showing(chat, "Good morning, teacher");
            return said != null && said.isShown() && said.getHeight() > 0;
        });
        assertShown(chat);
        assertShown(LiveRoomForTests.view(room, R.id.edittext_mymessage));

        // the reminders the room offers put off; he stops the class with the back key (its first press closes the chat
        // input's panel), as the room asks him to confirm: the class is off, in his room too
        assertTrue(ChatUsersForTests.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.live_chat_not_open_right_now)));
        for (int press = 0; press < 2; press++) {
            assertTrue(room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        }
        // its panel closed, the chat's input row still spans the screen, as its bar does
        layOut(screen);
        assertEquals(screen.getWidth(), LiveRoomForTests.view(room, R.id.chat_input_layout).getWidth());
        String stop = app.getResources().getStringArray(R.array.live_moblie_live_stop_confirm)[0];
        assertTrue(ChatUsersForTests.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), stop));
        until(20000, () -> live.get("status").getAsInt() == 0
                && LiveRoomForTests.view(room, R.id.layer_micandhanduplist).getVisibility() == View.GONE);
        assertEquals(0, GroupServiceImpl.instance.getActivityInfo((long) LiveRoomForTests.GROUP).getActivityState());
    }

    /** The teacher's finger on the begin button, through the room's window (the class's chat, under the preview, takes none of it). */
    private void begin(GroupComponentActivity room, View screen) {
        layOut(screen);
        assertShown(LiveRoomForTests.view(room, R.id.live_title));
        View begin = LiveRoomForTests.view(room, R.id.live_begin);
        assertShown(begin);
        LiveRoomForTests.touch(screen, begin);
        ShadowLooper.idleMainLooper();
    }

    private static void assertShown(View view) {
        assertTrue(view + " is not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }

    /** The chat input's panel under the view. */
    private static ChatPanelView panel(View view) {
        if (view instanceof ChatPanelView) {
            return (ChatPanelView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ChatPanelView found = panel(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void layOut(View screen) {
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
    }
}

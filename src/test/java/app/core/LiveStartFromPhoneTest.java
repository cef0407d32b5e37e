package app.core;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.widget.ChatPanelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/**
 * The teacher goes live from the phone, as the class group lets its owner: signed in from the app's start, he opens
 * the class group's room before its class is on and takes "Go live" from the chat input's panel, which shows the
 * class's preview with its title and begin button.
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
    public void theTeacherTakesGoLiveFromTheRoomsPanelAndNamesHisClass() throws Exception {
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
        title.setText("Greetings");
        layOut(screen);
        assertShown(title);
        assertShown(LiveRoomForTests.view(room, R.id.live_begin));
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

package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.ui.PersonCardInLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import appserver.ChatWire;
import appserver.LiveclassWhiteboard;
import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import java.net.Socket;

/**
 * The class's lecturer taps the head of a member on the mic in the room's mic list (MicAndHandUpListFragment), which
 * fills its ring, clear of the room's badge of a member on the mic: the member's card (PersonCardInLiveActivity) opens
 * with its entry to take the member off the mic, which the lecturer takes, and the list shows no one on the mic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livemiclistcardtest")
public class LiveMicListCardTest extends LiveRoomForTests {

    @Override
    void signInTheUser() throws Exception {
        signIn("teacher", "teacher123");
    }

    @Test
    public void theLecturerOpensTheCardOfTheStudentOnTheMic() throws Exception {
        // the phone, camera and microphone that the lecturer's room asks for, allowed
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO");
        GroupComponentActivity live = enterClass();
        LiveclassWhiteboard.authorize(server, GROUP, TEACHER);
        // the student takes the mic from the student's own connection
        try (Socket student = connect(app, server, "student", "student123")) {
            student.getOutputStream().write(ChatWire.packet(new ChatWire.Packet(0, 12, 36873, 0,
                    CCNativeTGroupBase.TGroupMessage.newBuilder().setSn(1).setFlags(GROUP).build().toByteArray())));
            while (nextPacket(student.getInputStream()).subCmd != 36874) {
                // pushes of the class before the answer
            }
        }
        RecyclerView mics = view(live, R.id.fragment_mic_recycler_view);
        View head = await(() -> mics.getChildCount() == 1 ? mics.getChildAt(0).findViewById(R.id.mic_voice_view) : null);
        assertNotNull(head);
        // the student's head fills its ring, and the room's badge of a member on the mic leaves the mic list clear
        View avatar = head.findViewById(R.id.image_mic_head);
        assertNotNull(await(() -> avatar.getWidth() > 0 ? true : null));
        assertEquals(head.getWidth(), avatar.getWidth());
        assertEquals(head.getHeight(), avatar.getHeight());
        View badge = view(live, R.id.live_vod);
        assertNotNull(await(() -> badge.isShown() && badge.getWidth() > 0 ? true : null));
        assertFalse(placeOf(badge).intersect(placeOf(mics)));
        // the lecturer's mic card opens once the room has his authorization (LiveclassWhiteboard.authorize): a tap before
        // that opens the plain person card, which he closes
        assertTrue(tapUntil(head, () -> {
            Intent next = shadowOf(live).peekNextStartedActivity();
            if (next != null && !PersonCardInLiveActivity.class.getName().equals(next.getComponent().getClassName())) {
                shadowOf(live).getNextStartedActivity();
                return false;
            }
            return next != null;
        }));
        Intent opened = shadowOf(live).getNextStartedActivity();
        assertEquals(PersonCardInLiveActivity.class.getName(), opened.getComponent().getClassName());

        PersonCardInLiveActivity card = Robolectric.buildActivity(PersonCardInLiveActivity.class, opened).setup().get();
        assertTrue(shows(card.findViewById(R.id.nickName), "Student"));
        assertTrue(card.findViewById(R.id.btn_mic_layout).isShown());
        assertTrue(shows(card.findViewById(R.id.btn_mic_layout), app.getString(R.string.live_mic_down_action)));
        // taken off: the card closes and the room's mic list shows no one on the mic
        assertTrue(tapUntil(card.findViewById(R.id.btn_mic_layout), card::isFinishing));
        assertNotNull(await(() -> mics.getChildCount() == 0 ? true : null));
    }

    /** Where the view lies in its window. */
    private static Rect placeOf(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}

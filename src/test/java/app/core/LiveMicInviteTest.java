package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.live.engine.ui.LoadEngineActivity;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.ui.InviteVideoDialogActivity;
import com.quavivik.ralnotor.module.tgroup.ui.widget.MicVoiceProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import io.agora.rtc.RtcEngine;

import java.net.Socket;

import appserver.ChatWire;
import ccnative.pb.tgroup.base.CCNativeTGroupBase;

/**
 * The teacher invites the student in the class onto the mic: the invitation the server pushes reaches the app's
 * global notice action (GroupMicUpMeRequestNotifyAction, started by the live module's start), which opens the invite
 * screen (InviteVideoDialogActivity) with the teacher's name; the student accepts and the invitation closes on the
 * server's answer, entering the class's room through the live engine's loader (LessonNavigator.enterLive,
 * LiveEngineManager.startLive, LoadEngineActivity); he is on the mic then: the room's mic list shows him, and his voice
 * is on in the class (the speak list's change pushed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livemicinvitetest")
public class LiveMicInviteTest extends LiveRoomForTests {

    @Test
    public void theStudentAcceptsTheTeachersMicInvitation() throws Exception {
        GroupComponentActivity live = enterWithMedia();
        try (Socket teacher = connectTeacher(app, server)) {
            teacher.getOutputStream().write(ChatWire.packet(new ChatWire.Packet(0, 12, 36877, 0,
                    CCNativeTGroupBase.TGroupMessage.newBuilder().setSn(1).setFlags(GROUP).setExtension(TGroupMicProto.micAddOtherRequest,
                            TGroupMicProto.MicAddOtherRequest.newBuilder().setUserId(STUDENT).build()).build().toByteArray())));
            while (nextPacket(teacher.getInputStream()).subCmd != 36878) {
                // pushes of the class before the answer
            }
        }
        Intent invite = await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && InviteVideoDialogActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        InviteVideoDialogActivity dialog = Robolectric.buildActivity(InviteVideoDialogActivity.class, invite).setup().get();
        assertTrue(shows(dialog.findViewById(R.id.name), "Teacher"));

        dialog.findViewById(R.id.right).performClick();
        // the answer sent, the invitation closes on the server's reply and enters the class through the live engine's
        // loader, which checks the network, the login and the student's role in the group, then opens the class's room
        assertNotNull(await(() -> dialog.isFinishing() ? true : null));
        Intent loading = shadowOf(dialog).getNextStartedActivity();
        assertEquals(LoadEngineActivity.class.getName(), loading.getComponent().getClassName());
        LoadEngineActivity loader = Robolectric.buildActivity(LoadEngineActivity.class, loading).setup().get();
        // the student, signed in, is asked for no login and goes on into the class's room
        Intent room = await(() -> shadowOf(loader).getNextStartedActivity());
        assertNotNull(room);
        assertEquals(GroupComponentActivity.class.getName(), room.getComponent().getClassName());
        assertNotNull(await(() -> loader.isFinishing() ? true : null));
        assertTrue(LiveEngineManager.getInstance().isStarted());
        RecyclerView mics = view(live, R.id.fragment_mic_recycler_view);
        assertNotNull(await(() -> mics.getChildCount() == 1 ? true : null));
        assertEquals(STUDENT, ((MicVoiceProgressView) mics.getChildAt(0).findViewById(R.id.mic_voice_view)).getUserId());
        RtcEngine engine = ReflectionHelpers.getStaticField(RtcEngine.class, "instance");
        assertNotNull(await(() -> ReflectionHelpers.<Boolean>getField(engine, "localAudioMuted") ? null : true));
    }
}

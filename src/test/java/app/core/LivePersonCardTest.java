package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.ui.PersonCardInLiveActivity;
import com.quavivik.ralnotor.widget.BottomItemDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import appserver.ChatWire;
import appserver.LiveclassWhiteboard;
import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import java.net.Socket;

/**
 * A member's card in the live room (PersonCardInLiveActivity), which the class's lecturer opens from a member's head in
 * the room's chat once the lecturer holds the board: a member whose hand is raised may be taken onto the mic from it,
 * and its report entry reports the member to the server with a type that the app's configuration from the server offers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livepersoncardtest")
public class LivePersonCardTest extends LiveRoomForTests {

    @Override
    void signInTheUser() throws Exception {
        signIn("teacher", "teacher123");
    }

    /**
     * The phone's network lost and back before the room, as MainApplication then fetches the app's configuration again
     * (its start's fetch went out before the server stand-in was there): the report types among it.
     */
    @Override
    void beforeTheRoom() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        for (NetworkInfo now : new NetworkInfo[] {null, network}) {
            shadowOf(connectivity).setActiveNetworkInfo(now);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theLecturerReportsTheStudentFromTheStudentsCard() throws Exception {
        GroupComponentActivity live = enterClass();
        // the board handed to the teacher from its console: the lecturer holding it opens a member's card in the room
        LiveclassWhiteboard.authorize(server, GROUP, TEACHER);
        // the student's hand raised, then the student's words in the class's chat, pushed to the teacher's room
        try (Socket student = connect(app, server, "student", "student123")) {
            student.getOutputStream().write(ChatWire.packet(new ChatWire.Packet(0, 12, 36867, 0, CCNativeTGroupBase.TGroupMessage
                    .newBuilder().setSn(1).setFlags(GROUP).setExtension(TGroupHandProto.handStatusRequest,
                            TGroupHandProto.HandStatusRequest.newBuilder().setStatus(1).build()).build().toByteArray())));
            while (nextPacket(student.getInputStream()).subCmd != 36868) {
                // pushes of the class before the answer
            }
            sayInTheClass(student, "student", "Student", "Good morning, teacher");
        }
        // the raised hand in the room's mic list, its place in the queue shown in full
        View hands = view(live, R.id.fragment_mic_recycler_view);
        View place = await(() -> {
            View shown = hands.findViewById(R.id.text_mic_pos);
            return shown != null && shown.isShown() && shown.getHeight() > 0 ? shown : null;
        });
        assertNotNull(place);
        assertTrue(shows(place, "1"));
        assertTrue(((View) place.getParent()).getHeight() <= hands.getHeight());
        RecyclerView chat = view(live, R.id.lv_msg_detail);
        View head = await(() -> headOf(chat, STUDENT));
        assertNotNull(head);
        assertTrue(tapUntil(head, () -> shadowOf(live).peekNextStartedActivity() != null));
        Intent opened = shadowOf(live).getNextStartedActivity();
        assertEquals(PersonCardInLiveActivity.class.getName(), opened.getComponent().getClassName());

        PersonCardInLiveActivity card = Robolectric.buildActivity(PersonCardInLiveActivity.class, opened).setup().get();
        // the card's report entry, labelled as what it does
        assertTrue(shows(card.findViewById(R.id.tv_accuse), app.getString(R.string.live_accuse)));
        // the student's raised hand: the lecturer may take the student onto the mic
        assertTrue(card.findViewById(R.id.btn_mic_layout).isShown());
        assertTrue(shows(card.findViewById(R.id.btn_mic_layout), app.getString(R.string.live_mic_up_action)));
        assertTrue(tapUntil(card.findViewById(R.id.tv_accuse), () -> ShadowDialog.getLatestDialog() instanceof BottomItemDialog));
        Dialog types = ShadowDialog.getLatestDialog();
        assertTrue(types.isShowing());
        assertTrue(clickText(types.getWindow().getDecorView(), "Abuse"));
        JsonObject report = await(() -> server.records().find("userReports", "reportedUserId", STUDENT));
        assertNotNull(report);
        assertEquals(2, report.get("reportType").getAsInt());
        assertEquals(TEACHER, report.get("userId").getAsInt());
    }

    /** The head of the user's message in the room's chat. */
    private static View headOf(View view, int userId) {
        if (view.getId() == R.id.iv_userhead && view.getTag() instanceof MessageVo
                && ((MessageVo) view.getTag()).getFromId() == userId) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = headOf(((ViewGroup) view).getChildAt(i), userId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.google.gson.JsonObject;
import com.google.protobuf.MessageLite;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.ui.WhiteBoardFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.WBGroupView;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBDrawView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.Socket;

import appserver.ChatWire;
import appserver.LiveclassWhiteboard;
import ccnative.pb.tgroup.base.CCNativeTGroupBase;

/**
 * Erasing on the class's whiteboard: the student's whiteboard bar's revoke button takes the student's last stroke off
 * the board and off the server, and a stroke the teacher erases goes from the student's board through the whiteboard's
 * delete notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livewhiteboarderasetest")
public class LiveWhiteboardEraseTest extends LiveRoomForTests {

    private static final int PAGE = 1;

    @Test
    public void theStudentsRevokedStrokeAndTheTeachersErasedStrokeLeaveTheBoard() throws Exception {
        GroupComponentActivity live = enterClass();
        WhiteBoardFragment board = board(live);
        WBGroupView pages = board.getView().findViewById(R.id.whiteBoard);
        LiveclassWhiteboard.startBoard(server, GROUP, PAGE);
        LiveclassWhiteboard.authorize(server, GROUP, STUDENT);
        WBDrawView pen = board.getView().findViewById(R.id.drawView);
        assertNotNull(await(() -> pen.isEditable() && pen.getVisibility() == View.VISIBLE ? true : null));
        draw(live, pen);
        JsonObject sent = await(() -> server.records().find("whiteboardElements", "userId", STUDENT));
        int strokeId = sent.get("id").getAsInt();
        assertNotNull(await(() -> pages.getCacheVo().getLocalId(PAGE, strokeId) != -1 ? true : null));

        // the whiteboard bar's revoke button (ControlFragment's cancel)
        fragment(live).getChildFragmentManager().findFragmentByTag("fg_control").getView()
                .findViewById(R.id.image_cancel_wb).performClick();
        assertNotNull(await(() -> server.records().find("whiteboardElements", "id", strokeId) == null ? true : null));
        assertEquals(-1, pages.getCacheVo().getLocalId(PAGE, strokeId));

        // the teacher draws a stroke and erases it again, with the requests the app sends
        try (Socket teacher = connectTeacher(app, server)) {
            request(teacher, 36901, PacketTGroup.ADD_WB_ELEMENT_REQ,
                    PacketTGroup.addwbelementReq.newBuilder().setWbid(PAGE).setContent(sent.get("content").getAsString()).build());
            int drawn = server.records().find("whiteboardElements", "userId", TEACHER).get("id").getAsInt();
            assertNotNull(await(() -> pages.getCacheVo().getLocalId(PAGE, drawn) != -1 ? true : null));
            request(teacher, 36899, PacketTGroup.DEL_WB_ELEMENT_REQ,
                    PacketTGroup.delwbelementReq.newBuilder().setWbid(PAGE).setElementid(drawn).build());
            assertNotNull(await(() -> pages.getCacheVo().getLocalId(PAGE, drawn) == -1 ? true : null));
        }
    }

    /** The teacher's whiteboard request to the class's group, once answered. */
    private static <T extends MessageLite> void request(Socket teacher, int subCmd,
            com.google.protobuf.GeneratedMessageLite.GeneratedExtension<PacketBase.IdPacket, T> extension, T body) throws Exception {
        PacketBase.IdPacket packet = PacketBuilders.wrapWithId(GROUP, extension, body);
        teacher.getOutputStream().write(ChatWire.packet(new ChatWire.Packet(0, 12, subCmd, 0,
                CCNativeTGroupBase.TGroupMessage.newBuilder().setSn(1).setExtension(PacketTGroup.idPacket, packet).build().toByteArray())));
        while (nextPacket(teacher.getInputStream()).subCmd != subCmd + 1) {
            // pushes of the class before the answer
        }
    }
}

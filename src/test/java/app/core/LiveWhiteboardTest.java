package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonObject;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.ui.WhiteBoardFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.WBGroupView;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBDrawView;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBPaintMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.Socket;

import appserver.ChatWire;
import appserver.LiveclassWhiteboard;
import ccnative.pb.tgroup.base.CCNativeTGroupBase;

/**
 * The class's whiteboard in the live room: the page the teacher opens shows on the room's board (WhiteBoardFragment);
 * once the teacher lets the student draw, the tool picked from the room's palette (ToolPaletteDialog) draws the stroke,
 * which goes to the server as the board's element, and a stroke the teacher draws reaches the student's board through
 * the whiteboard's notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livewhiteboardtest")
public class LiveWhiteboardTest extends LiveRoomForTests {

    private static final int PAGE = 1;

    @Test
    public void theStudentsStrokeIsSentAndTheTeachersStrokeIsShown() throws Exception {
        GroupComponentActivity live = enterClass();
        WhiteBoardFragment board = board(live);
        WBGroupView pages = board.getView().findViewById(R.id.whiteBoard);

        LiveclassWhiteboard.startBoard(server, GROUP, PAGE);
        assertNotNull(await(() -> pages.getPageCount() == 1 ? true : null));
        assertEquals(PAGE, pages.getCurrentWbId());

        LiveclassWhiteboard.authorize(server, GROUP, STUDENT);
        WBDrawView pen = board.getView().findViewById(R.id.drawView);
        assertNotNull(await(() -> pen.isEditable() && pen.getVisibility() == View.VISIBLE ? true : null));
        // the room's whiteboard tools (ControlFragment's selector): the palette (ToolPaletteDialog) picks the line
        fragment(live).getChildFragmentManager().findFragmentByTag("fg_control").getView()
                .findViewById(R.id.image_selector_wb).performClick();
        Dialog tools = ShadowDialog.getLatestDialog();
        assertTrue(tools instanceof ToolPaletteDialog && tools.isShowing());
        tools.findViewById(R.id.radio_line).performClick();
        assertTrue(!tools.isShowing());
        draw(live, pen);
        JsonObject sent = await(() -> server.records().find("whiteboardElements", "userId", STUDENT));
        assertNotNull(sent);
        assertEquals(PAGE, sent.get("wbId").getAsInt());
        String stroke = sent.get("content").getAsString();
        // a line (the codec's type 3) from where the finger went down to where it lifted
        assertEquals(3, com.google.gson.JsonParser.parseString(stroke).getAsJsonObject().get("type").getAsInt());
        // the board keeps the stroke under the id the server gave it
        assertNotNull(await(() -> pages.getCacheVo().getLocalId(PAGE, sent.get("id").getAsInt()) != -1 ? true : null));

        // the teacher draws the same stroke again, with the request the app sends
        try (Socket teacher = connectTeacher(app, server)) {
            PacketBase.IdPacket add = PacketBuilders.wrapWithId(GROUP, PacketTGroup.ADD_WB_ELEMENT_REQ,
                    PacketTGroup.addwbelementReq.newBuilder().setWbid(PAGE).setContent(stroke).build());
            teacher.getOutputStream().write(ChatWire.packet(new ChatWire.Packet(0, 12, 36901, 0,
                    CCNativeTGroupBase.TGroupMessage.newBuilder().setSn(1).setExtension(PacketTGroup.idPacket, add).build().toByteArray())));
            while (nextPacket(teacher.getInputStream()).subCmd != 36902) {
                // pushes of the class before the answer
            }
        }
        JsonObject drawn = await(() -> server.records().find("whiteboardElements", "userId", TEACHER));
        assertNotNull(await(() -> stroke.equals(pages.getCacheVo().getContentMap(PAGE)
                .get(pages.getCacheVo().getLocalId(PAGE, drawn.get("id").getAsInt()))) ? true : null));
    }

    @Test
    public void aStraightPenStrokeOfTwoPointsIsSentToItsEnd() {
        DrawShape stroke = new DrawShape();
        stroke.setMode(WBPaintMode.PEN);
        stroke.setStrokeWidth(3);
        stroke.addPoint(new FloatPoint(100, 100));
        stroke.addPoint(new FloatPoint(500, 100));
        // as the board sends it (WhiteBoardFragment), from a board twice the size that the server's points use
        String sent = WhiteboardShapeCodec.toJson(1260, 990, stroke);
        assertEquals("50,50|250,50", com.google.gson.JsonParser.parseString(sent).getAsJsonObject().get("points").getAsString());
    }
}

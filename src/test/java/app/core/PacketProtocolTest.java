package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ccnative.pb.tgroup.base.CCNativeTGroupBase.TGroupMessage;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The live class's packets as the IM code builds, registers and parses them. */
public class PacketProtocolTest {

    private static final Map<Integer, Integer> mappings = new HashMap<>();
    private static final Map<Integer, Parser<? extends MessageLite>> parsers = new HashMap<>();

    @BeforeClass
    public static void register() {
        // as ProtoRegistry.registerParsers does at the session's start
        TGroupRegistrarE.register(mappings, new HashSet<Integer>(), new HashSet<Integer>(), parsers);
        PacketTGroup.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());
        TGroupProto.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());
    }

    @Test
    public void whiteboardRequestKeepsItsGroupAndBodyOnTheWire() throws Exception {
        PacketBase.IdPacket sent = PacketBuilders.wrapWithId(42, PacketTGroup.GET_WB_ELEMENTID_REQ,
                PacketTGroup.getwbelementidReq.newBuilder().build());

        PacketBase.IdPacket received = PacketBase.IdPacket.parseFrom(sent.toByteArray(),
                ProtoExtensionRegistry.getInstance().getRegistry());

        assertEquals(42, received.getMsgId());
        assertTrue(received.hasExtension(PacketTGroup.GET_WB_ELEMENTID_REQ));
    }

    @Test
    public void legacyTGroupReplyIsFoundUnderItsMappedCommandAndKeepsItsSn() throws Exception {
        int request = (12 << 16) | 0x24;
        int reply = mappings.get(request);
        byte[] bytes = TGroupMessage.newBuilder().setSn(7)
                .setExtension(TGroupProto.MEDIA_USER_INFO_EXT, TGroupProto.MediaUserInfoReply.newBuilder().setRetCode(3).build())
                .build().toByteArray();

        MessageLite parsed = parsers.get(reply).parseFrom(bytes, ProtoExtensionRegistry.getInstance().getRegistry());

        assertEquals((12 << 16) | 0x25, reply);
        assertEquals(7, ((TGroupMessage) parsed).getSn());
        assertEquals(3, ((TGroupMessage) parsed).getExtension(TGroupProto.MEDIA_USER_INFO_EXT).getRetCode());
    }
}

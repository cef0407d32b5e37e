/*
 * Fills one shared protobuf extension registry with the parsers and extensions of every generated
 * protocol class listed. HJActionSessionManager.init runs it before attaching its packet listener,
 * so incoming packets can be parsed into these types.
 */
package app.core;

import ccnative.pb.officialaccount.base.CCNativeOfficialAccountBase;
import ccnative.pb.tgroup.media.CCNativeTGroupMedia;

import com.quavivik.pb.PacketBase;
import com.quavivik.pb.buddy.PacketBuddy;
import com.quavivik.pb.legality.PacketLegality;
import com.quavivik.pb.login.CCNativeLogin;
import com.quavivik.pb.login.PacketLogin;
import com.quavivik.pb.misc.PacketMisc;
import com.quavivik.pb.notice.PacketNotice;
import com.quavivik.pb.publicaccount.PacketPublicAccount;
import com.quavivik.pb.tgroup.PacketTGroup;
import com.quavivik.pb.user.PacketUser;
import com.quavivik.pb.widget.PacketWidget;

public class ProtoRegistry {

    /**
     * Static and stateless: it fetches the registry singleton again for each call, and every
     * invocation repeats all the registrations.
     */
    public static void registerParsers() {

        // Parser registration runs first, ahead of the extension registrations.
        ParserRegistry.registerAll();

        // 登录相关
        CCNativeLogin.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());

        // The group, media and room-level packet classes that follow all register into the same
        // registry instance as the login extensions.
        GroupPackets.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());

        CCNativeTGroupMedia.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());

        ProtoExtensions.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());

        TGroupProtoB.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());

        QuizProtos.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());

        TGroupProtoA.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());
        // TGroupProtoB is registered here a second time; it was also registered a few lines above.
        TGroupProtoB.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());
        TGroupProto.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());

        RoomPackets.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());

        FlowerPacket.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());

        WhiteboardPackets.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());

        TGroupHandProto.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());
        TGroupMicProto.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());

        //公众账号
        CCNativeOfficialAccountBase.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());

        // The public-account packets are registered after the official-account base extensions.
        PacketPublicAccount.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());

        PacketTGroup.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());

        // The PacketBase extensions go into the same registry; sendPacketRequest and
        // sendBodyRequest parse responses of this type.
        PacketBase.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());

        PacketUser.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());

        PacketBuddy.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());

        PacketLogin.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());

        PacketLegality.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());

        PacketMisc.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());

        PacketWidget.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());

        // This is the last registration; after it returns, every listed class has been added to
        // the shared registry.
        PacketNotice.registerAllExtensions(ProtoExtensionRegistry.getInstance().getRegistry());

    }


}

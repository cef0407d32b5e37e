/*
 * Sets the outbound contract for the connection. It registers state handlers and packet listeners,
 * and sends requests tagged with a business type and command. A request can be a ready base
 * packet, a string-keyed map, a body chosen by body case, a plain message, or a protobuf extension
 * on one of three wrapper messages. Every send method takes a PacketCallback, and only
 * sendExtensionWithFlags also takes flags.
 */
package app.core;

import ccnative.pb.officialaccount.base.CCNativeOfficialAccountBase;
import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;
import com.quavivik.pb.PacketBase;

import java.util.Map;

public interface PacketSender {
   /**
    * Handlers are StateListener objects. They are kept apart from the PacketListener objects
    * registered through addListener.
    */
   void addHandler(StateListener listener);

   void removeHandler(StateListener listener);

   void addListener(PacketListener listener);

   void removeListener(PacketListener listener);

   void sendPacket(int bizType, int cmd, PacketBase.Packet packet, PacketCallback callback);

   /**
    * Sends untyped parameters in a map instead of a protobuf body.
    */
   void sendMap(int bizType, int cmd, Map<String, Object> params, PacketCallback callback);

   <T extends MessageLite> void sendBody(int bizType, int cmd, PacketBase.Packet.BodyCase bodyCase, T body, PacketCallback callback);

   <T extends MessageLite> void sendOfficialAccountExtension(int bizType, int cmd, GeneratedMessageLite.GeneratedExtension<CCNativeOfficialAccountBase.OfficialAccountRequest, T> ext, T body, PacketCallback callback);

   <T extends MessageLite> void sendExtension(int bizType, int cmd, GeneratedMessageLite.GeneratedExtension<AccountBase.AccountMessage, T> ext, T body, PacketCallback callback);

   <T extends MessageLite> void sendMessage(int bizType, int cmd, T body, PacketCallback callback);

   <T extends MessageLite> void sendExtensionWithFlags(int bizType, int cmd, GeneratedMessageLite.GeneratedExtension<CCNativeTGroupBase.TGroupMessage, T> ext, T body, int flags, PacketCallback callback);
}

/*
 * Receives incoming traffic through three hooks: a decoded message, a raw packet, and a
 * base-protocol packet.
 */
package app.core;

import com.google.protobuf.MessageLite;
import com.quavivik.pb.PacketBase;

public interface PacketListener {
   <T extends MessageLite> void onMessage(int bizType, int cmd, T message);

   <T extends Packet> void onPayload(T packet);

   <T extends PacketBase.Packet> void onPacket(int bizType, int cmd, T body);
}

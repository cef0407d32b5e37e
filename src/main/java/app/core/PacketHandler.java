/*
 * Single-method callback that receives a Packet of any subtype.
 */
package app.core;

public interface PacketHandler {
    void onPacket(Packet packet);
}

package app.core;

import com.quavivik.pb.PacketBase;

/**
 * The live sale info request of a class.
 */
public interface CourseApi2 {

    void sendPacket(PacketBase.IdPacket packet, ResultCallback<PacketBase.TGroupResponse> callback);
}

// Stand-in for the native IM engine "talk" (libtalk, JNI), which can't be had: the native methods of
// com.quavivik.ccnative.NativeClient, run by Robolectric (this shadow, named in robolectric.properties, with
// com.quavivik.ccnative instrumented). A packet that the app's code sends is framed for the chat server (ChatWire)
// and written through the client's socket; the frames that the socket reads are handed back to the client's
// listeners as content (tag, cmd, subCmd, body, flags) or events.
package nativekit;

import com.quavivik.ccnative.NativeClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

import appserver.ChatWire;

@Implements(NativeClient.class)
public class TalkEngine {

    @RealObject
    private NativeClient client;

    /** The handle is any non-zero number: there is one engine per client. */
    @Implementation
    protected int nativeInit(String appID, String appKey, String server, String serverCommand, String version,
                             String deviceName, int socketTimeOut, String rootPath, Object object) {
        return 1;
    }

    @Implementation
    protected int nativeSendRequest(int handle, int height, int frame, byte[] data, int len, int msgType) {
        byte[] bytes = ChatWire.packet(new ChatWire.Packet(0, height, frame, msgType, Arrays.copyOf(data, len)));
        client.onSocketWrite(bytes, bytes.length);
        return 0;
    }

    /** The bytes are whole frames, as the cross kit's socket reads them. */
    @Implementation
    protected int nativeSocketRead(int handle, byte[] data, int len) {
        ByteArrayInputStream in = new ByteArrayInputStream(data, 0, len);
        try {
            for (byte[] frame; (frame = ChatWire.read(in)) != null; ) {
                DataInputStream fields = new DataInputStream(new ByteArrayInputStream(frame));
                int kind = fields.readInt();
                if (kind == ChatWire.PACKET) {
                    ChatWire.Packet packet = ChatWire.readPacket(frame);
                    client.onNativeContent(packet.tag, packet.cmd, packet.subCmd, packet.body, packet.flags);
                } else if (kind == ChatWire.EVENT) {
                    client.onNativeEvent(fields.readInt(), ChatWire.bytes(fields));
                }
            }
        } catch (IOException e) {
            return -1;
        }
        return 0;
    }

    @Implementation
    protected void nativeDestroy(int handle) {
    }
}

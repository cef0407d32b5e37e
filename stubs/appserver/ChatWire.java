// Part of the app's server stand-in: the wire between the chat server (ChatServer) and the stand-in of the native
// IM engine (nativekit): frames of [length][kind][fields], all big-endian. The native engine's own wire can't be
// had; both ends are this project's, so this one is plain.
package appserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ChatWire {

    /** Client: log in with account and token. */
    public static final int LOGIN = 1;
    /** Server: the login's result code (LoginCoreModuleErrors), then the user when it is SUCCESS. */
    public static final int LOGIN_RESULT = 2;
    /** Either way: one packet of the app's protocol: tag, cmd, subCmd, flags and the encoded body. */
    public static final int PACKET = 3;
    /** Client: log out. */
    public static final int LOGOUT = 4;
    /** Server: an event (kick...), its code and bytes. */
    public static final int EVENT = 5;

    /** The cmd of the IM kit's group packets (tag: the group; subCmd: GROUP_OPEN, GROUP_CLOSE, GROUP_LIVE_START or GROUP_LIVE_STOP). */
    public static final int GROUP = 0x7E01;
    /** Client: open the group for the user; the server answers with the same subCmd, the result in flags. */
    public static final int GROUP_OPEN = 1;
    /** Client: the user leaves the open group. */
    public static final int GROUP_CLOSE = 2;
    /** Server: the group's class started, to its members: the lecturer's id, account and name, the class's id and title. */
    public static final int GROUP_LIVE_START = 3;
    /** Server: the group's class stopped, to its members; no body. */
    public static final int GROUP_LIVE_STOP = 4;

    /** One packet: tag (the app's width), cmd (height), subCmd (frame index), flags, and the body. */
    public static final class Packet {
        public final int tag;
        public final int cmd;
        public final int subCmd;
        public final int flags;
        public final byte[] body;

        public Packet(int tag, int cmd, int subCmd, int flags, byte[] body) {
            this.tag = tag;
            this.cmd = cmd;
            this.subCmd = subCmd;
            this.flags = flags;
            this.body = body;
        }
    }

    private ChatWire() {
    }

    public static byte[] packet(Packet packet) {
        return frame(PACKET, out -> {
            out.writeInt(packet.tag);
            out.writeInt(packet.cmd);
            out.writeInt(packet.subCmd);
            out.writeInt(packet.flags);
            bytes(out, packet.body);
        });
    }

    /** The packet in a PACKET frame (without its length), or null for another kind. */
    public static Packet readPacket(byte[] frame) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(frame));
        if (in.readInt() != PACKET) {
            return null;
        }
        return new Packet(in.readInt(), in.readInt(), in.readInt(), in.readInt(), bytes(in));
    }

    public interface Fields {
        void write(DataOutputStream out) throws IOException;
    }

    /** A whole frame: its length, then kind and fields. */
    public static byte[] frame(int kind, Fields fields) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(body);
            out.writeInt(kind);
            fields.write(out);
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            new DataOutputStream(whole).writeInt(body.size());
            body.writeTo(whole);
            return whole.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next frame from the stream, without its length (kind first); null at the end of the stream. */
    public static byte[] read(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        int length;
        try {
            length = in.readInt();
        } catch (java.io.EOFException end) {
            return null;
        }
        byte[] frame = new byte[length];
        in.readFully(frame);
        return frame;
    }

    public static void bytes(DataOutputStream out, byte[] bytes) throws IOException {
        out.writeInt(bytes == null ? 0 : bytes.length);
        if (bytes != null) {
            out.write(bytes);
        }
    }

    public static byte[] bytes(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return bytes;
    }
}

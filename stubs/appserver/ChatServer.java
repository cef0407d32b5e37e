// Part of the app's server stand-in: the chat server (ct_server and its auto-routing nodes), on 127.0.0.1 at a free
// port beside the HTTP server. The stand-in of the native IM engine (nativekit) connects to it, logs in with the
// account and the access token that the account service gave ("tokens" records), and carries the packets that the
// app's own code encodes (ChatWire). A part handles the packets its jobs send in its <Part>Endpoints, with
// register(ChatServer): chat.on(cmd, subCmd, handler); a handler answers the sender (session.send) or delivers to
// another user's connections (chat.sendTo). A part told of users coming online and going offline (their first connection
// logged in, their last one gone) registers with chat.onPresence(listener).
package appserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChatServer {

    /** The login results of LoginCoreModuleErrors that this server gives. */
    static final int SUCCESS = 2;
    static final int INVALID_ACCOUNT = 6;
    static final int INVALID_TOKEN = 7;

    /** Handles one packet from a logged-in connection. */
    public interface PacketHandler {
        void handle(Session from, ChatWire.Packet packet) throws Exception;
    }

    /** Told of a user coming online (true) or going offline (false). */
    public interface PresenceListener {
        void changed(long userId, boolean online) throws IOException;
    }

    /** One connection of the app's IM engine. */
    public final class Session {
        private final Socket socket;
        private volatile long userId;

        Session(Socket socket) {
            this.socket = socket;
        }

        /** The user logged in on this connection; 0 before the login. */
        public long userId() {
            return userId;
        }

        public void send(ChatWire.Packet packet) throws IOException {
            write(ChatWire.packet(packet));
        }

        void write(byte[] frame) throws IOException {
            synchronized (socket) {
                OutputStream out = socket.getOutputStream();
                out.write(frame);
                out.flush();
            }
        }
    }

    private final Records records;
    private final ServerSocket listener;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Map<String, PacketHandler> handlers = new ConcurrentHashMap<>();
    private final List<PresenceListener> presence = new CopyOnWriteArrayList<>();

    ChatServer(Records records) throws IOException {
        this.records = records;
        listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon("chatserver", () -> {
            while (!listener.isClosed()) {
                try {
                    Session session = new Session(listener.accept());
                    sessions.add(session);
                    daemon("chatserver-session", () -> serve(session));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    public int port() {
        return listener.getLocalPort();
    }

    /** Handles the packets of a cmd and subCmd (-1: any subCmd). */
    public void on(int cmd, int subCmd, PacketHandler handler) {
        handlers.put(cmd + "/" + subCmd, handler);
    }

    public void onPresence(PresenceListener listener) {
        presence.add(listener);
    }

    /** Tells the presence listeners once the user's first connection logged in or his last one is gone. */
    private void presence(long userId, boolean online) {
        if (userId == 0 || sessionsOf(userId) != (online ? 1 : 0)) {
            return;
        }
        for (PresenceListener listener : presence) {
            try {
                listener.changed(userId, online);
            } catch (IOException gone) {
                // a connection that hung up meanwhile
            }
        }
    }

    private int sessionsOf(long userId) {
        int count = 0;
        for (Session session : sessions) {
            count += session.userId == userId ? 1 : 0;
        }
        return count;
    }

    /** Delivers the packet to every connection of the user; false when the user has none. */
    public boolean sendTo(long userId, ChatWire.Packet packet) throws IOException {
        boolean sent = false;
        for (Session session : sessions) {
            if (session.userId == userId) {
                session.send(packet);
                sent = true;
            }
        }
        return sent;
    }

    /** Whether the user has a connection logged in. */
    public boolean isConnected(long userId) {
        for (Session session : sessions) {
            if (session.userId == userId) {
                return true;
            }
        }
        return false;
    }

    /** Whether any connection has a user logged in. */
    boolean anyLoggedIn() {
        for (Session session : sessions) {
            if (session.userId != 0) {
                return true;
            }
        }
        return false;
    }

    void close() throws IOException {
        listener.close();
        for (Session session : sessions) {
            session.socket.close();
        }
    }

    private void serve(Session session) {
        try {
            for (byte[] frame; (frame = ChatWire.read(session.socket.getInputStream())) != null; ) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame));
                int kind = in.readInt();
                if (kind == ChatWire.LOGIN) {
                    login(session, in.readUTF(), in.readUTF());
                } else if (kind == ChatWire.LOGOUT) {
                    long userId = session.userId;
                    session.userId = 0;
                    presence(userId, false);
                } else if (kind == ChatWire.PACKET && session.userId != 0) {
                    dispatch(session, ChatWire.readPacket(frame));
                }
            }
        } catch (Exception e) {
            // the app hung up
        } finally {
            sessions.remove(session);
            presence(session.userId, false);
            try {
                session.socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The account is the user's name, id, mobile or email, or none for the token's own user; the token one the account
     *  service gave that user. */
    private void login(Session session, String account, String token) throws IOException {
        JsonObject issued = records.find("tokens", "access_token", token);
        boolean byToken = account == null || account.isEmpty();
        JsonObject user = byToken ? null : AccountEndpoints.findUser(records, account);
        if (user == null) {
            // a token login names no account: the token's user
            user = byToken ? issued == null ? null : records.find("users", "user_id", issued.get("user_id").getAsString())
                    : records.find("users", "user_id", account);
        }
        int result = byToken && issued == null ? INVALID_TOKEN : user == null ? INVALID_ACCOUNT
                : issued == null || !issued.get("user_id").equals(user.get("user_id")) ? INVALID_TOKEN : SUCCESS;
        JsonObject found = user;
        session.write(ChatWire.frame(ChatWire.LOGIN_RESULT, out -> {
            out.writeInt(result);
            if (result == SUCCESS) {
                out.writeLong(found.get("user_id").getAsLong());
                out.writeUTF(found.get("user_name").getAsString());
                out.writeUTF(found.get("nick_name").getAsString());
                out.writeUTF(token);
                out.writeUTF(issued.get("refresh_token").getAsString());
                out.writeUTF(String.valueOf(new java.util.Random().nextInt(Integer.MAX_VALUE)));
            }
        }));
        if (result == SUCCESS) {
            session.userId = found.get("user_id").getAsLong();
            presence(session.userId, true);
        }
    }

    private void dispatch(Session session, ChatWire.Packet packet) throws Exception {
        PacketHandler handler = handlers.get(packet.cmd + "/" + packet.subCmd);
        if (handler == null) {
            handler = handlers.get(packet.cmd + "/-1");
        }
        if (handler == null) {
            System.out.println("chatserver: no handler for cmd " + packet.cmd + ", subCmd " + packet.subCmd);
            return;
        }
        handler.handle(session, packet);
    }

    static void daemon(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }
}

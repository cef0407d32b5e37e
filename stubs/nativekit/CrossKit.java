// Stand-in for the native cross-platform IM kit "cc-cross-kit-android-jni" (JNI), which can't be had: the native
// factory of com.ralnotor.cross.CrossModuleManager, run by Robolectric (this shadow, named in robolectric.properties,
// with com.ralnotor.cross instrumented). The kit it makes holds the socket to the chat server (the host of the
// login config, or of the auto-routing config when routing is on; a host may carry its ":port"), logs in on it with
// the account and access token, and hands the frames it reads to the socket's receiver (NativeClient, whose native
// engine is TalkEngine). It opens no groups of its own.
package nativekit;

import com.ralnotor.cross.CrossModuleManager;
import com.ralnotor.cross.RawSocket;
import com.ralnotor.cross.RawSocketReceiver;
import com.ralnotor.cross.dependence.AppConfigContract;
import com.ralnotor.cross.dependence.AutoRoutingConfigContract;
import com.ralnotor.cross.dependence.EventClientContract;
import com.ralnotor.cross.dependence.LoginConfigContract;
import com.ralnotor.module.GroupCoreModule;
import com.ralnotor.module.GroupCoreModuleObserver;
import com.ralnotor.module.LoginCoreModule;
import com.ralnotor.module.LoginCoreModuleObserver;
import com.ralnotor.module.LoginObserver;
import com.ralnotor.module.UserCoreModule;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.login.LoginCoreModuleErrors;
import com.ralnotor.module.login.LoginUserInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import appserver.ChatWire;

@Implements(className = "com.ralnotor.cross.CrossModuleManager$CppProxy")
public class CrossKit {

    @Implementation
    protected static CrossModuleManager Create(EventClientContract eventClient, AppConfigContract appConfig,
                                               LoginConfigContract loginConfig,
                                               AutoRoutingConfigContract autoRoutingConfig) {
        return new Kit(loginConfig, autoRoutingConfig);
    }

    @Implementation
    protected static void SetLogFilePath(String path) {
    }

    @Implementation
    protected static void SetDataFilePath(String path) {
    }

    static final class Kit extends CrossModuleManager {
        private final KitSocket socket;
        private final KitLogin login;
        private final GroupCoreModule groups = new NoGroups();
        private final UserCoreModule users = new UserCoreModule() {
        };

        Kit(LoginConfigContract loginConfig, AutoRoutingConfigContract autoRouting) {
            socket = new KitSocket();
            login = new KitLogin(socket, loginConfig, autoRouting);
        }

        @Override
        public GroupCoreModule groupCoreModule() {
            return groups;
        }

        @Override
        public LoginCoreModule loginCoreModule() {
            return login;
        }

        @Override
        public RawSocket rawSocket() {
            return socket;
        }

        @Override
        public UserCoreModule userCoreModule() {
            return users;
        }
    }

    /** The socket to the chat server: login frames go to the login module, the others to the receiver. */
    static final class KitSocket extends RawSocket {
        private volatile RawSocketReceiver receiver;
        private volatile Socket socket;
        private volatile KitLogin login;

        @Override
        public void setReceiver(RawSocketReceiver receiver) {
            this.receiver = receiver;
        }

        @Override
        public boolean sendData(byte[] data) {
            Socket open = socket;
            if (open == null) {
                return false;
            }
            try {
                synchronized (this) {
                    OutputStream out = open.getOutputStream();
                    out.write(data);
                    out.flush();
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void connect(String host, int port, KitLogin login) throws IOException {
            close();
            Socket opened = new Socket();
            opened.connect(new InetSocketAddress(host, port), 10000);
            this.login = login;
            socket = opened;
            Thread reader = new Thread(() -> read(opened), "cross-kit-socket");
            reader.setDaemon(true);
            reader.start();
        }

        void close() {
            Socket open = socket;
            socket = null;
            if (open != null) {
                try {
                    open.close();
                } catch (IOException ignored) {
                }
            }
        }

        private void read(Socket open) {
            try {
                for (byte[] frame; (frame = ChatWire.read(open.getInputStream())) != null; ) {
                    DataInputStream fields = new DataInputStream(new ByteArrayInputStream(frame));
                    if (fields.readInt() == ChatWire.LOGIN_RESULT) {
                        login.onResult(fields);
                        continue;
                    }
                    RawSocketReceiver to = receiver;
                    if (to != null) {
                        ByteArrayOutputStream whole = new ByteArrayOutputStream();
                        new DataOutputStream(whole).writeInt(frame.length);
                        whole.write(frame);
                        to.onReceive(whole.toByteArray());
                    }
                }
            } catch (IOException closed) {
                // the server or the app hung up
            }
            if (socket == open) {
                socket = null;
                login.onBroken();
            }
        }
    }

    /** Logs in over the socket; one login at a time. */
    static final class KitLogin extends LoginCoreModule {
        private final KitSocket socket;
        private final LoginConfigContract loginConfig;
        private final AutoRoutingConfigContract autoRouting;
        private final Map<Integer, LoginCoreModuleObserver> observers = new ConcurrentHashMap<>();
        private final AtomicInteger handles = new AtomicInteger();
        private volatile LoginObserver pending;
        private volatile boolean loggedIn;

        KitLogin(KitSocket socket, LoginConfigContract loginConfig, AutoRoutingConfigContract autoRouting) {
            this.socket = socket;
            this.loginConfig = loginConfig;
            this.autoRouting = autoRouting;
        }

        @Override
        public int addObserver(LoginCoreModuleObserver observer) {
            int handle = handles.incrementAndGet();
            observers.put(handle, observer);
            return handle;
        }

        @Override
        public void login(String account, String token, byte platform, LoginObserver observer) {
            pending = observer;
            Thread connecting = new Thread(() -> {
                for (String[] address : addresses()) {
                    try {
                        socket.connect(address[0], Integer.parseInt(address[1]), this);
                        socket.sendData(ChatWire.frame(ChatWire.LOGIN, out -> {
                            out.writeUTF(account == null ? "" : account);
                            out.writeUTF(token == null ? "" : token);
                        }));
                        return;
                    } catch (IOException | RuntimeException unreachable) {
                        // the next address
                    }
                }
                pending = null;
                observer.onFail(LoginCoreModuleErrors.NETWORKING_FAIL);
            }, "cross-kit-login");
            connecting.setDaemon(true);
            connecting.start();
        }

        @Override
        public void logout() {
            socket.sendData(ChatWire.frame(ChatWire.LOGOUT, out -> {
            }));
            loggedIn = false;
            socket.close();
            for (LoginCoreModuleObserver observer : observers.values()) {
                observer.onLogout();
            }
        }

        /** The login config's host, or with auto routing the routing hosts in turn: host and port each. */
        private List<String[]> addresses() {
            List<String[]> addresses = new ArrayList<>();
            if (loginConfig.usingAutoRouting()) {
                for (String host : new String[]{autoRouting.host(), autoRouting.benchHost(), autoRouting.fullHost()}) {
                    addresses.add(address(host, autoRouting.port()));
                }
            } else {
                addresses.add(address(loginConfig.host(), loginConfig.port()));
            }
            return addresses;
        }

        private static String[] address(String host, int port) {
            String named = host == null ? "" : host;
            int colon = named.lastIndexOf(':');
            return colon > 0 ? new String[]{named.substring(0, colon), named.substring(colon + 1)}
                    : new String[]{named, String.valueOf(port)};
        }

        void onResult(DataInputStream fields) throws IOException {
            int result = fields.readInt();
            LoginObserver observer = pending;
            pending = null;
            if (result != LoginCoreModuleErrors.SUCCESS) {
                socket.close();
                if (observer != null) {
                    observer.onFail(result);
                }
                return;
            }
            LoginUserInfo user = new LoginUserInfo(fields.readLong(), fields.readUTF(), fields.readUTF(),
                    fields.readUTF(), fields.readUTF(), fields.readUTF());
            loggedIn = true;
            if (observer != null) {
                observer.onSuccess(user);
            }
            for (LoginCoreModuleObserver each : observers.values()) {
                each.onLoginSuccess(user);
            }
        }

        void onBroken() {
            if (loggedIn) {
                loggedIn = false;
                for (LoginCoreModuleObserver observer : observers.values()) {
                    observer.onHeartBeatTimeout(true);
                }
            }
        }
    }

    /** The kit's group core: no group is opened through it. */
    static final class NoGroups extends GroupCoreModule {
        private final AtomicInteger handles = new AtomicInteger();

        @Override
        public HashSet<Group> getOpenedGroups() {
            return new HashSet<>();
        }

        @Override
        public int addObserver(GroupCoreModuleObserver observer) {
            return handles.incrementAndGet();
        }

        @Override
        public void removeAllObservers() {
        }

        @Override
        public void removeObserver(int handle) {
        }

        @Override
        public Group getGroupById(int groupId) {
            return null;
        }

        @Override
        public Group getJoinedLiveGroup() {
            return null;
        }
    }
}

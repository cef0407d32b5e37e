// Stand-in for the native cross-platform IM kit "cc-cross-kit-android-jni" (JNI), which can't be had: the native
// factory of com.ralnotor.cross.CrossModuleManager, run by Robolectric (this shadow, named in robolectric.properties,
// with com.ralnotor.cross instrumented). The kit it makes holds the socket to the chat server (the host of the
// login config, or of the auto-routing config when routing is on; a host may carry its ":port"), logs in on it with
// the account and access token, and hands the frames it reads to the socket's receiver (NativeClient, whose native
// engine is TalkEngine). Its group core opens a group by asking the chat server (ChatWire.GROUP) and reports the
// group's base info, the member's own info (with an invitation to video it has not answered), its powers in the group
// and the class activity to the group's open observer, and the powers' update and the activity with the group's last
// message to the group core's observers; the
// class's start, pushed by the server, to both (the lecturer to the group core's observers, the activity to the open
// group's observer), and its stop, pushed too, to the open group's observer (the activity off).
package nativekit;

import android.os.Handler;
import android.os.Looper;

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
import com.ralnotor.module.group.Activity;
import com.ralnotor.module.group.ActivityCloseObserver;
import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.ActivityInfoLecturer;
import com.ralnotor.module.group.ActivityInfoLiveInfo;
import com.ralnotor.module.group.ActivityInfoUserIds;
import com.ralnotor.module.group.ActivityOpenObserver;
import com.ralnotor.module.group.ActivitySimpleInfo;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupCloseObserver;
import com.ralnotor.module.group.GroupInfo;
import com.ralnotor.module.group.GroupOpenInfo;
import com.ralnotor.module.group.GroupOpenObserver;
import com.ralnotor.module.group.GroupPower;
import com.ralnotor.module.group.GroupRatingManager;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.GroupSelfInfoMvInvite;
import com.ralnotor.module.group.UserInfo;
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
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
        private final KitGroups groups;
        private final UserCoreModule users = new UserCoreModule() {
        };

        Kit(LoginConfigContract loginConfig, AutoRoutingConfigContract autoRouting) {
            socket = new KitSocket();
            login = new KitLogin(socket, loginConfig, autoRouting);
            groups = KitGroups.of(socket);
            socket.groups = groups;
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
        private volatile KitGroups groups;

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
            if (groups != null && groups.socket == this) {
                groups.onConnectionClosed();
            }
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
                    int kind = fields.readInt();
                    if (kind == ChatWire.LOGIN_RESULT) {
                        login.onResult(fields);
                        continue;
                    }
                    ChatWire.Packet packet = kind == ChatWire.PACKET ? ChatWire.readPacket(frame) : null;
                    if (packet != null && packet.cmd == ChatWire.GROUP && groups != null) {
                        groups.onAnswer(packet);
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

    /**
     * Logs in over the socket; one login at a time. Its observers are the loaded library's, kept when the kit is
     * created again (ModuleSupport.config may run again; HJActionSessionManager adds its observer once), and hear its
     * events one at a time, in order.
     */
    static final class KitLogin extends LoginCoreModule {
        private static final Map<Integer, LoginCoreModuleObserver> observers = new ConcurrentHashMap<>();
        private static final AtomicInteger handles = new AtomicInteger();
        private final KitSocket socket;
        private final LoginConfigContract loginConfig;
        private final AutoRoutingConfigContract autoRouting;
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
            synchronized (observers) {
                for (LoginCoreModuleObserver observer : observers.values()) {
                    observer.onLogout();
                }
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

        /**
         * A login's result, told once the observers have heard the kit's earlier events: a login that an observer
         * starts from its logout notice is told after that notice's end, as the kit's events come one at a time.
         */
        void onResult(DataInputStream fields) throws IOException {
            int result = fields.readInt();
            LoginObserver observer = pending;
            pending = null;
            if (result != LoginCoreModuleErrors.SUCCESS) {
                socket.close();
                if (observer != null) {
                    synchronized (observers) {
                        observer.onFail(result);
                    }
                }
                return;
            }
            LoginUserInfo user = new LoginUserInfo(fields.readLong(), fields.readUTF(), fields.readUTF(),
                    fields.readUTF(), fields.readUTF(), fields.readUTF());
            loggedIn = true;
            synchronized (observers) {
                if (observer != null) {
                    observer.onSuccess(user);
                }
                for (LoginCoreModuleObserver each : observers.values()) {
                    each.onLoginSuccess(user);
                }
            }
        }

        void onBroken() {
            if (loggedIn) {
                loggedIn = false;
                synchronized (observers) {
                    for (LoginCoreModuleObserver observer : observers.values()) {
                        observer.onHeartBeatTimeout(true);
                    }
                }
            }
        }
    }

    /**
     * The kit's group core: each group is opened by asking the chat server, once per open; the member's powers in an
     * opened group are reported to its observers (kept as the login's are, when the kit is created again).
     */
    static final class KitGroups extends GroupCoreModule {
        private static final Map<Integer, GroupCoreModuleObserver> observers = new ConcurrentHashMap<>();
        private static final AtomicInteger handles = new AtomicInteger();
        /** The loaded library's group core, kept when the kit is created again (the group service holds the first). */
        private static KitGroups library;
        private volatile KitSocket socket;
        private final Map<Integer, KitGroup> groups = new ConcurrentHashMap<>();

        /** The library's group core on the new kit's socket, with none of the groups of the kit before. */
        static synchronized KitGroups of(KitSocket socket) {
            if (library == null) {
                library = new KitGroups();
            }
            library.socket = socket;
            library.groups.clear();
            return library;
        }

        @Override
        public HashSet<Group> getOpenedGroups() {
            HashSet<Group> opened = new HashSet<>();
            for (KitGroup group : groups.values()) {
                if (group.isOpen()) {
                    opened.add(group);
                }
            }
            return opened;
        }

        @Override
        public int addObserver(GroupCoreModuleObserver observer) {
            int handle = handles.incrementAndGet();
            observers.put(handle, observer);
            return handle;
        }

        @Override
        public void removeAllObservers() {
            observers.clear();
        }

        @Override
        public void removeObserver(int handle) {
            observers.remove(handle);
        }

        @Override
        public Group getGroupById(int groupId) {
            return groups.computeIfAbsent(groupId, id -> new KitGroup(socket, id));
        }

        @Override
        public Group getJoinedLiveGroup() {
            for (KitGroup group : groups.values()) {
                if (group.isOpen() && group.activityState() == 1) {
                    return group;
                }
            }
            return null;
        }

        /** The current connection ended: the groups opened on it are closed, and what they told of its user is gone. */
        void onConnectionClosed() {
            groups.clear();
        }

        void onAnswer(ChatWire.Packet answer) throws IOException {
            KitGroup group = groups.get(answer.tag);
            if (group != null && answer.subCmd == ChatWire.GROUP_OPEN) {
                group.onOpened(answer.flags, new DataInputStream(new ByteArrayInputStream(answer.body)));
                if (group.isOpen()) {
                    // the member's powers that the open brought, and the group's activity with its last message,
                    // reported to the module's observers on the app's thread
                    new Handler(Looper.getMainLooper()).post(() -> {
                        for (GroupCoreModuleObserver observer : observers.values()) {
                            observer.onUpdateGroupPower(group);
                            observer.onUpdateActivityInfo(0, group.lastMessage, group);
                        }
                    });
                }
            } else if (group != null && group.isOpen() && answer.subCmd == ChatWire.GROUP_LIVE_START) {
                UserInfo lecturer = group.onLiveStarted(new DataInputStream(new ByteArrayInputStream(answer.body)));
                // the class's start, to the module's observers and to the open group's observer, on the app's thread
                new Handler(Looper.getMainLooper()).post(() -> {
                    for (GroupCoreModuleObserver observer : observers.values()) {
                        observer.onLiveStart(lecturer, group);
                    }
                    group.onActivityChanged();
                });
            } else if (group != null && group.isOpen() && answer.subCmd == ChatWire.GROUP_LIVE_STOP) {
                group.onLiveStopped();
                // the class's stop, to the open group's observer, on the app's thread
                new Handler(Looper.getMainLooper()).post(group::onActivityChanged);
            }
        }
    }

    /** One group as the kit knows it after the chat server opened it for the user. */
    static final class KitGroup extends Group {
        private final KitSocket socket;
        private final int groupId;
        private final AtomicInteger seq = new AtomicInteger();
        private volatile GroupOpenObserver opening;
        /** The observer of the open group: it hears the group's activity change while the group is open. */
        private volatile GroupOpenObserver opened;
        private volatile boolean open;
        private volatile GroupInfo info;
        private volatile GroupSelfInfo selfInfo;
        private volatile int activityState;
        private volatile ActivityInfoUserIds presenters;
        private volatile ActivityInfoLecturer lecturer;
        private volatile ActivityInfoLiveInfo liveInfo;
        private volatile GroupPower power;
        private volatile GroupRatingManager ratingManager;
        /** The group's last message on the server when it was opened (0 for none). */
        private volatile int lastMessage;

        KitGroup(KitSocket socket, int groupId) {
            this.socket = socket;
            this.groupId = groupId;
        }

        @Override
        public GroupInfo getInfo() {
            return info;
        }

        @Override
        public GroupSelfInfo getSelfInfo() {
            return selfInfo;
        }

        @Override
        public GroupPower getPower() {
            return open ? power : null;
        }

        /** Whether the member may rate the class, as the chat server gave it. */
        @Override
        public GroupRatingManager getRatingManager() {
            return open ? ratingManager : null;
        }

        @Override
        public Activity getActivity() {
            return open ? new KitActivity(activityState, lecturer, liveInfo, presenters) : null;
        }

        @Override
        public int activityState() {
            return activityState;
        }

        @Override
        public boolean isOpen() {
            return open;
        }

        @Override
        public void open(GroupOpenObserver observer) {
            opening = observer;
            if (!socket.sendData(ChatWire.packet(new ChatWire.Packet(groupId, ChatWire.GROUP, ChatWire.GROUP_OPEN, 0, new byte[0])))) {
                opening = null;
                observer.onOpen(seq.incrementAndGet(), new GroupOpenInfo(NOT_CONNECTED, "not connected"));
            }
        }

        @Override
        public void close(GroupCloseObserver observer) {
            open = false;
            socket.sendData(ChatWire.packet(new ChatWire.Packet(groupId, ChatWire.GROUP, ChatWire.GROUP_CLOSE, 0, new byte[0])));
            observer.onClose(0);
        }

        /** The server's answer: result and reason, then for a member the group, the member and the class. */
        void onOpened(int result, DataInputStream fields) throws IOException {
            GroupOpenObserver observer = opening;
            opening = null;
            String reason = fields.readUTF();
            int at = seq.incrementAndGet();
            if (result != 0) {
                if (observer != null) {
                    observer.onOpen(at, new GroupOpenInfo(result, reason));
                }
                return;
            }
            info = new GroupInfo(groupId, fields.readInt(), fields.readInt(), fields.readInt());
            long userId = fields.readLong();
            String account = fields.readUTF();
            String nick = fields.readUTF();
            int identity = fields.readInt();
            activityState = fields.readInt();
            Set<Integer> flags = new HashSet<>();
            for (int count = fields.readInt(); count > 0; count--) {
                flags.add(fields.readInt());
            }
            Set<List<Integer>> overOthers = new HashSet<>();
            for (int count = fields.readInt(); count > 0; count--) {
                overOthers.add(Arrays.asList(fields.readInt(), fields.readInt(), fields.readInt()));
            }
            power = new KitPower(flags, overOthers);
            int[] presenting = new int[7];
            for (int i = 0; i < presenting.length; i++) {
                presenting[i] = fields.readInt();
            }
            presenters = new ActivityInfoUserIds(presenting[0], presenting[1], presenting[2], presenting[3], presenting[4],
                    presenting[5], presenting[6], fields.readLong());
            int lecturerId = fields.readInt();
            lecturer = lecturerId == 0 ? null : new ActivityInfoLecturer(lecturerId, fields.readUTF(), fields.readUTF());
            liveInfo = lecturerId == 0 ? null : new ActivityInfoLiveInfo(fields.readUTF(), fields.readUTF(), "", null, null, false);
            long inviterId = fields.readLong();
            GroupSelfInfoMvInvite videoInvite = inviterId == 0 ? null : new GroupSelfInfoMvInvite(inviterId,
                    userInfo(inviterId, fields.readUTF(), fields.readUTF(), fields.readInt()));
            selfInfo = new GroupSelfInfo(userInfo(userId, account, nick, identity), null, videoInvite, activityState);
            boolean rates = fields.readBoolean();
            lastMessage = fields.readInt();
            ratingManager = new GroupRatingManager() {
                @Override
                public boolean hasPower() {
                    return rates;
                }
            };
            open = true;
            opened = observer;
            if (observer != null) {
                observer.onOpen(at, new GroupOpenInfo(0, reason));
                observer.onBaseInfo(at, info);
                observer.onMyselfInfo(at, selfInfo);
                observer.onActivitySimpleInfo(at, new ActivitySimpleInfo(activityState));
            }
        }

        /** The class started: on, with its lecturer (id, account, name) and its id and title; the lecturer back. */
        UserInfo onLiveStarted(DataInputStream fields) throws IOException {
            int lecturerId = fields.readInt();
            String account = fields.readUTF();
            String nick = fields.readUTF();
            lecturer = new ActivityInfoLecturer(lecturerId, account, nick);
            liveInfo = new ActivityInfoLiveInfo(fields.readUTF(), fields.readUTF(), "", null, null, false);
            activityState = 1;
            UserInfo self = selfInfo.getUser();
            return userInfo(lecturerId, account, nick, lecturerId == self.getUid() ? self.getIdentity() : 0);
        }

        /** The class stopped: off, with no lecturer. */
        void onLiveStopped() {
            lecturer = null;
            liveInfo = null;
            activityState = 0;
        }

        void onActivityChanged() {
            GroupOpenObserver observer = opened;
            if (open && observer != null) {
                observer.onActivitySimpleInfo(seq.incrementAndGet(), new ActivitySimpleInfo(activityState));
            }
        }

        private static UserInfo userInfo(long userId, String account, String nick, int identity) {
            return new UserInfo(userId, account, nick, nick, identity);
        }

        /** The result the kit gives when the socket is not up. */
        static final int NOT_CONNECTED = 8;
    }

    /**
     * The member's powers in an open group, as the chat server gave them: the flags held are shown too; a power over
     * another member is held as [flag, the actor's identity, the other's identity].
     */
    static final class KitPower extends GroupPower {
        private final Set<Integer> flags;
        private final Set<List<Integer>> overOthers;

        KitPower(Set<Integer> flags, Set<List<Integer>> overOthers) {
            this.flags = flags;
            this.overOthers = overOthers;
        }

        @Override
        public boolean hasPower(int flag) {
            return flags.contains(flag);
        }

        @Override
        public boolean hasShowPower(int flag) {
            return flags.contains(flag);
        }

        @Override
        public boolean has2DPower(int operator, int receiver, int flag) {
            return overOthers.contains(Arrays.asList(flag, operator, receiver));
        }

        @Override
        public boolean has2DShowPower(int operator, int receiver, int flag) {
            return false;
        }

        @Override
        public boolean isSynchronized() {
            return true;
        }
    }

    /** The class activity of an open group: its state and presenters; opening and closing it are granted at once. */
    static final class KitActivity extends Activity {
        private final int activityState;
        private final ActivityInfoLecturer lecturer;
        private final ActivityInfoLiveInfo liveInfo;
        private final ActivityInfoUserIds presenters;

        KitActivity(int activityState, ActivityInfoLecturer lecturer, ActivityInfoLiveInfo liveInfo, ActivityInfoUserIds presenters) {
            this.activityState = activityState;
            this.lecturer = lecturer;
            this.liveInfo = liveInfo;
            this.presenters = presenters;
        }

        @Override
        public ActivityInfo getInfo() {
            return new ActivityInfo(activityState, lecturer, liveInfo, presenters, (short) 0, 0, false, 0, false, 0);
        }

        @Override
        public void open(ActivityOpenObserver observer) {
            observer.onOpen(0);
        }

        @Override
        public void close(ActivityCloseObserver observer) {
            observer.onClose(0);
        }
    }
}

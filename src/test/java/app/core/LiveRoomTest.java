package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.google.gson.JsonParser;
import com.google.protobuf.MessageLite;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;
import com.quavivik.ralnotor.account.pass.CookieModel;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.restvolley.webapi.request.PostRequest;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import appserver.ChatWire;

/**
 * The live class room on the tgroup service: the student enters the class's room as the engine's loader does
 * (getDeviceList), is counted among its viewers, sends a room message through the message service and gets the
 * teacher's message pushed into its chat; then the room's rules, in the same test (a second login in one sandbox is
 * not served).
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, as GroupServiceTest: the session it opens is not left to the other tests
@Config(application = Application.class, instrumentedPackages = "liveroomtest")
public class LiveRoomTest {

    private static final int GROUP = 20001;

    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppServer.pointAppAt(app);
        // the app's stores open under the application that CoreInitializer gives them (not in the build yet)
        AppEnvironment.getInstance().init(app, app.getPackageName());
        logIn(token("student", "student123"));
        // pushes routed as CoreInitializer routes them
        HJActionSessionManager.getInstance().setPushListener(new PacketListener() {
            @Override
            public <T extends MessageLite> void onMessage(int cmd, int subCmd, T obj) {
                ServiceLocator.getInstance().getTopicRepository().dispatch(cmd, subCmd, obj);
            }

            @Override
            public <T extends Packet> void onPayload(T obj) {
            }

            @Override
            public <T extends PacketBase.Packet> void onPacket(int cmd, int subCmd, T obj) {
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // logged out again and the server stopped (its proxy setting is the JVM's), as GroupServiceTest does
        AccountLoginManager.getInstance().logout(app, new Action() {
            @Override
            public void run() {
                results.add("logged out");
            }
        });
        next();
        AppServer.stop();
    }

    private String token(String account, String password) {
        String reply = new PostRequest(app).url("https://account.example/v1.1", "/authorize")
                .addParams("account", account).addParams("paassword", password).syncExecute().data;
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    private void logIn(final String accessToken) throws InterruptedException {
        AccountFacade.getInstance().setDelegates(new AccountService() {
            public void init(Application app) { }
            public void initWithCallback(Application app, InitCallback callback) { }
            public void startSession(Context context, boolean isLogin, AccountSession session) { }
            public void clearSession(Context context) { }
            public String getSessionId() { return ""; }
            public void requestToken(String node, String token, ErrorResultCallback<String> callback) { }
            public void loginWithCredentials(String userName, String password, ErrorResultCallback<Boolean> callback) { }
            public void fetchCookie(String protocol, ErrorResultCallback<CookieModel> callback) { }
        }, null);
        AccountLoginManager manager = AccountLoginManager.getInstance();
        manager.injectDependencies(new DisplayInfoProvider() {
            public String getTitle(Context context) { return "1"; }
            public String getDescription(Context context) { return context.getPackageName(); }
            public int getIconResId(Context context) { return 1; }
            public String getButtonText(Context context) { return "1.0"; }
            public String getHint(Context context) { return "1.0"; }
        }, new ResultInfo() {
            public String getTitle() { return accessToken; }
            public String getDisplayText() { return "refresh"; }
            public int getResultCode() { return 2; }
        }, new AccountListeners() {
            public void registerLoginListener(Application context, LoginListener loginListener) { }
            public void registerLogoutListener(Application context, LogoutListener logoutListener) { }
            public void registerSessionListener(Application context, SessionListener sessionListener) { }
            public void registerCallback(Application context, int callbackTag, DoneCallback callback) { }
        }, new TimedSource() {
            public long getTime() { return 60000; }
            public boolean isExpired() { return false; }
        });
        manager.init(app);
        manager.loginAndReconnect(app, false, new ActionCallbacks.EmptyActionCallbacks() {
            @Override
            public void onSuccess() {
                results.add("success");
            }
        });
        assertEquals("success", next());
    }

    private Object next() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Object result = results.poll(100, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /** The request's result, or its failure code. */
    private <T> ResultCallback<T> outcome() {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                results.add(data == null ? "done" : data);
            }

            @Override
            public void onFailure(Integer code, String message) {
                results.add("failed " + code);
            }
        };
    }

    /** The teacher's own IM connection, logged in to the chat server, sending a room message. */
    private void teacherSays(String text) throws Exception {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.chat().port())) {
            final String teacherToken = token("teacher", "teacher123");
            socket.getOutputStream().write(ChatWire.frame(ChatWire.LOGIN, out -> {
                out.writeUTF("teacher");
                out.writeUTF(teacherToken);
            }));
            DataInputStream login = new DataInputStream(new ByteArrayInputStream(ChatWire.read(socket.getInputStream())));
            assertEquals(ChatWire.LOGIN_RESULT, login.readInt());
            MessageVo said = new MessageVo();
            said.setContentType(1);
            said.setContent(text);
            PacketBase.IdPacket packet = PacketBuilders.wrapWithId(GROUP, PacketTGroup.groupMsgSndReq, PacketTGroup.GroupMsgSndReq
                    .newBuilder().setMsgType(1).setContent(MessageBuilder.formatMessageText(said, 1, "teacher", "Teacher", "")).build());
            socket.getOutputStream().write(ChatWire.packet(new ChatWire.Packet(0, 12, 37023, 0,
                    CCNativeTGroupBase.TGroupMessage.newBuilder().setSn(1).setExtension(PacketTGroup.idPacket, packet).build().toByteArray())));
            // its own answer: the message was kept
            assertEquals(37024, ChatWire.readPacket(ChatWire.read(socket.getInputStream())).subCmd);
        }
    }

    @Test
    public void aStudentEntersTheRoomChatsWithTheTeacherAndKeepsItsRules() throws Exception {
        GroupRequestCallbacks room = ServiceLocator.getInstance().getDeviceRepository();
        room.getDeviceList(GROUP, outcome());
        assertEquals(GroupConstants.ROLE_MEMBER, next());
        room.getViewersCount(GROUP, outcome());
        assertEquals(1, next());

        MessageVo message = new MessageVo();
        message.setCategory(MessageVo.CATEGORY.GroupChat);
        message.setSubjectDomain(MessageVo.DOMAIN.Group);
        message.setSubjectId(GROUP);
        message.setFromId(10001);
        message.setContentType(1);
        message.setContent("Good morning, teacher");
        message.setCreateTime(System.currentTimeMillis());
        ServiceLocator.getInstance().getFeedRepository().sendMessage(message, true, outcome());
        MessageVo sent = (MessageVo) next();
        assertEquals(MessageVo.SENDSTATUS.Succ, sent.getSendStatus());
        assertTrue(sent.getServerMsgId() > 0);

        DataCenter.getInstance().getChatNotifier().addObserver((observable, stored) -> results.add(stored));
        teacherSays("Good morning, class");
        MessageVo received = (MessageVo) ((List<?>) next()).get(0);
        assertEquals("Good morning, class", received.getContent());
        assertEquals(10002, received.getFromId());
        assertEquals(GROUP, received.getSubjectId());
        assertTrue(received.getServerMsgId() > sent.getServerMsgId());

        // the room's rules: a missing group can't be entered, only the teacher stops the class, leaving takes the
        // student off the viewers
        room.getDeviceList(29999, outcome());
        assertEquals("failed 1", next());
        room.stopLive(GROUP, outcome());
        assertEquals("failed 3", next());
        room.queryGroupState(GROUP, outcome());
        assertEquals(1, next());
        room.leaveGroup(GROUP);
        room.getViewersCount(GROUP, outcome());
        assertEquals(0, next());
    }
}

package com.ralnotor.kernel.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.google.gson.JsonParser;
import com.quavivik.ccnative.NativeClient;
import com.quavivik.restvolley.webapi.request.PostRequest;
import com.ralnotor.cross.dependence.AppConfigContract;
import com.ralnotor.cross.dependence.AutoRoutingConfigContract;
import com.ralnotor.cross.dependence.EventClientContract;
import com.ralnotor.cross.dependence.LoginConfigContract;
import com.ralnotor.module.LoginObserver;
import com.ralnotor.module.login.LoginCoreModuleErrors;
import com.ralnotor.module.login.LoginUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import app.core.ConfigManager;
import app.core.FramePacket;
import app.core.RawPacket;
import appserver.AppServer;
import appserver.ChatWire;

/**
 * The IM kit configured as AccountLoginManager configures it (chat host and routing nodes from ConfigManager) logs in
 * to the chat server with the token that the account service gave, and carries the app's packets both ways.
 */
@RunWith(RobolectricTestRunner.class)
// a plain Application: the IM kit's wire protocol with the chat server, below the app's start, is under test
@Config(application = Application.class)
public class ChatServerLoginTest {

    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private final LoginObserver observer = new LoginObserver() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onSuccess(LoginUserInfo user) {
            results.add(user.getNickname());
        }

        @Override
        public void onFail(long code) {
            results.add(code);
        }
    };
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppServer.pointAppAt(app);
        ModuleSupport.INSTANCE.config(new EventClientContract() {
            @Override
            public void postEvent(String name, String extendInfo) {
            }
        }, (AppConfigContract) null, new LoginConfigContract() {
            @Override
            public String host() {
                return ConfigManager.getInstance().getConfig("ct_server");
            }

            @Override
            public int port() {
                return 4123;
            }

            @Override
            public boolean usingAutoRouting() {
                return !"noauto".equals(ConfigManager.getInstance().getConfig("is_auto_addr_first"));
            }
        }, new AutoRoutingConfigContract() {
            @Override
            public String host() {
                return ConfigManager.getInstance().getConfig("auto_addr_first");
            }

            @Override
            public String benchHost() {
                return ConfigManager.getInstance().getConfig("auto_addr_second");
            }

            @Override
            public String fullHost() {
                return ConfigManager.getInstance().getConfig("auto_addr_fullnet");
            }

            @Override
            public int port() {
                return 4123;
            }
        }, app.getCacheDir().getPath(), app.getCacheDir().getPath());
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private String webLoginToken() {
        String reply = new PostRequest(app).url("https://account.example/v1.1", "/authorize")
                .addParams("account", "student").addParams("paassword", "student123").syncExecute().data;
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    @Test
    public void logsInWithTheAccountServiceTokenAndRefusesAnother() throws Exception {
        ModuleSupport.INSTANCE.getLoginModule().login("student", "not-a-token", (byte) 1, observer);
        assertEquals((long) LoginCoreModuleErrors.INVALID_TOKEN, results.poll(10, TimeUnit.SECONDS));

        ModuleSupport.INSTANCE.getLoginModule().login("student", webLoginToken(), (byte) 1, observer);
        assertEquals("Student", results.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void aPacketTheAppSendsIsAnsweredThroughItsListener() throws Exception {
        server.chat().on(112, 3, (from, packet) -> from.send(new ChatWire.Packet(9, 112, 4, 1, packet.body)));
        ModuleSupport.INSTANCE.getLoginModule().login("student", webLoginToken(), (byte) 1, observer);
        assertEquals("Student", results.poll(10, TimeUnit.SECONDS));

        NativeClient client = NativeClient.getInstance();
        client.init("", "", "", "", "", "", 0, app.getCacheDir().getPath(), app);
        client.addNativeMessageListener(packet -> results.add(packet));
        client.sendRequest(new FramePacket(112, 3, "hello".getBytes(), 1));

        FramePacket answer = (FramePacket) results.poll(10, TimeUnit.SECONDS);
        assertEquals(112, answer.getHeight());
        assertEquals(4, answer.getFrameIndex());
        assertEquals("hello", new String(answer.getData()));
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = NativeClient.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void aPacketQueuedJustBeforeTheReceiveThreadWaitsIsStillDelivered() throws Exception {
        NativeClient client = NativeClient.getInstance();
        client.addNativeMessageListener(packet -> {
            if (packet instanceof RawPacket && ((RawPacket) packet).tag == 7001) {
                results.add(((RawPacket) packet).payload[0]);
            }
        });
        client.onNativeEvent(7001, new byte[]{1});
        assertEquals((byte) 1, results.poll(10, TimeUnit.SECONDS));
        Thread receiver = (Thread) field(client, "revThread");
        Object monitor = field(client, "revMX");
        ReentrantLock queueLock = (ReentrantLock) field(client, "revMsgLock");
        while (receiver.getState() != Thread.State.WAITING) {
            Thread.sleep(1);
        }
        // The receive thread is woken and held between its empty poll and its wait, where the
        // next packet arrives.
        queueLock.lock();
        synchronized (monitor) {
            monitor.notifyAll();
        }
        while (!queueLock.hasQueuedThread(receiver)) {
            Thread.sleep(1);
        }
        synchronized (monitor) {
            queueLock.unlock();
            while (receiver.getState() != Thread.State.BLOCKED) {
                Thread.sleep(1);
            }
            client.onNativeEvent(7001, new byte[]{2});
        }
        assertNotNull("the packet stays queued", results.poll(5, TimeUnit.SECONDS));
    }
}

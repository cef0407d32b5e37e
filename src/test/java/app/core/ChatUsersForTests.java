package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLite;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.buddy.PacketBuddy;
import com.quavivik.restvolley.webapi.request.PostRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import appserver.AppServer;
import appserver.ChatWire;

/**
 * Two users of the chat server for the message part's tests: the student logged in through the app (the account
 * module and the IM session as the app opens them, pushes routed as the core module routes them, the app's stores set
 * as its module start sets them), and the teacher on a connection of its own. The server starts before each test and
 * the student logs out after it.
 */
abstract class ChatUsersForTests {

    static final int STUDENT = 10001;
    static final int TEACHER = 10002;

    protected Application app;
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppServer.pointAppAt(app);
    }

    @After
    public void logOut() throws InterruptedException {
        logOut(app);
    }

    /** The supplier's first non-null answer, asked again while the app works (about ten seconds at most). */
    static <T> T await(Supplier<T> answer) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            T found = answer.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Clicks the first view under root that shows the text; true once clicked. */
    static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a text view under the view shows the text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The member list's row showing the name (its tv_member_name), once laid out. */
    static View memberRow(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(com.quavivik.ralnotor.live.R.id.tv_member_name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String token(Application app, String account, String password) {
        String reply = new PostRequest(app).url("https://account.example/v1.1", "/authorize")
                .addParams("account", account).addParams("paassword", password).syncExecute().data;
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    static void logOut(Application app) throws InterruptedException {
        final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        AccountLoginManager.getInstance().logout(app, new Action() {
            @Override
            public void run() {
                results.add("logged out");
            }
        });
        next(results);
        AppServer.stop();
    }

    /** The teacher's own connection to the chat server, logged in with the teacher's token. */
    static Socket connectTeacher(Application app, AppServer server) throws Exception {
        return connect(app, server, "teacher", "teacher123");
    }

    /** The user's own connection to the chat server, logged in with the user's token. */
    static Socket connect(Application app, AppServer server, String account, String password) throws Exception {
        Socket user = new Socket(InetAddress.getLoopbackAddress(), server.chat().port());
        String token = token(app, account, password);
        user.getOutputStream().write(ChatWire.frame(ChatWire.LOGIN, out -> {
            out.writeUTF(account);
            out.writeUTF(token);
        }));
        DataInputStream result = new DataInputStream(new ByteArrayInputStream(ChatWire.read(user.getInputStream())));
        assertEquals(ChatWire.LOGIN_RESULT, result.readInt());
        assertEquals(2, result.readInt());
        return user;
    }

    /** Sends one packet of the buddy service from the teacher's connection. */
    static void sendBuddyPacket(Socket from, int subCmd, MessageLite body) throws Exception {
        from.getOutputStream().write(ChatWire.packet(new ChatWire.Packet(0, 3, subCmd, 0, body.toByteArray())));
    }

    static ChatWire.Packet nextPacket(InputStream in) throws Exception {
        return ChatWire.readPacket(ChatWire.read(in));
    }

    static Object next(BlockingQueue<?> queue) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            Object result = queue.poll(100, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /** The next message the chat server delivers to the teacher, past the answers to the teacher's own sending. */
    static PacketBuddy.ChatMsgSndNtf delivered(Socket teacher) throws Exception {
        ChatWire.Packet delivered = nextPacket(teacher.getInputStream());
        while (delivered.subCmd != 375) {
            delivered = nextPacket(teacher.getInputStream());
        }
        return PacketBase.BuddyNotifyPacket.parseFrom(delivered.body, extensions()).getExtension(PacketBuddy.chatMsgSndNtf);
    }

    static ExtensionRegistryLite extensions() {
        ExtensionRegistryLite registry = ExtensionRegistryLite.newInstance();
        PacketBuddy.registerAllExtensions(registry);
        return registry;
    }
}

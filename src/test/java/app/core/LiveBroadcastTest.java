package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A live broadcast on the shared RTC engine: the controller registers, the join reaches its callback, publishing needs a URL and a channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveBroadcastTest {

    @After
    public void tearDown() {
        AgoraEngine.destroy();
    }

    @Test
    public void aBroadcastJoinsItsChannelAndPublishes() throws InterruptedException {
        final CountDownLatch joined = new CountDownLatch(1);
        final LiveBroadcastController[] ready = new LiveBroadcastController[1];
        final String[] joinedUid = new String[1];
        LiveEventAdapter callback = new LiveEventAdapter() {
            @Override
            public void onControllerReady(LiveBroadcastController controller) {
                ready[0] = controller;
            }

            @Override
            public void onJoinSuccess(String uid) {
                joinedUid[0] = uid;
                joined.countDown();
            }
        };
        AgoraEngine engine = AgoraEngine.create(RuntimeEnvironment.getApplication(), "app-id", new AgoraEventListener() {
        });
        assertEquals(0, engine.initialize());
        LiveBroadcastController controller = new LiveBroadcastController(engine, callback);
        assertSame(controller, ready[0]);

        assertEquals(2, controller.addPublishUrl("", false));
        assertTrue(controller.addPublishUrl("rtmp://live.example.com/a", false) < 0);

        assertEquals(0, engine.joinChannel(null, "class-7", new VideoConfig(), 42));
        assertTrue(joined.await(5, TimeUnit.SECONDS));
        assertEquals("42", joinedUid[0]);
        controller.startBroadcast();
        assertEquals(0, controller.addPublishUrl("rtmp://live.example.com/a", false));
    }
}

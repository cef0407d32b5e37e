package com.quavivik.ocs.bullethell;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quavivik.ocs.bullethell.http.HttpResponse;
import com.quavivik.ocs.bullethell.http.ResponseCallback;
import com.quavivik.ocs.bullethell.model.SendBulletHellResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.Barrage;
import app.core.BarrageApi;
import app.core.DanmakuItem;
import app.core.DrawingHandler;
import app.core.PlaybackTimer;
import appserver.AppServer;

/** A comment sent on a lesson comes back from the barrage server and is shown over the lesson at its time. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "lmsbullethellviewtest")
public class LMSBulletHellViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppServer.pointAppAt(app);
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void sentCommentIsShownOverTheLesson() throws Exception {
        LMSBulletHellView view = new LMSBulletHellView(app);
        view.configure("user-sign", "tenant", 30101);

        Barrage barrage = new Barrage();
        barrage.content = "Nice lesson";
        barrage.appearanceAt = 1000;
        barrage.userId = 10001;
        barrage.userName = "student";
        barrage.nickName = "Student";
        final boolean[] sent = {false};
        BarrageApi.sendBarrage(barrage, new ResponseCallback<SendBulletHellResult>() {
            @Override
            public void onSuccess(HttpResponse<SendBulletHellResult> response) {
                sent[0] = true;
            }
        });
        until(5000, () -> sent[0]);

        final boolean[] prepared = {false};
        final List<DanmakuItem> shown = new ArrayList<>();
        view.setCallback(new DrawingHandler.Callback() {
            public void prepared() { prepared[0] = true; }
            public void updateTimer(PlaybackTimer timer) { }
            public void danmakuShown(DanmakuItem danmaku) { shown.add(danmaku); }
            public void drawingFinished() { }
        });
        view.startBarrage();
        until(5000, () -> prepared[0]);

        view.start();
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, shown.size());
        assertEquals("Nice lesson", shown.get(0).text.toString());
    }
}

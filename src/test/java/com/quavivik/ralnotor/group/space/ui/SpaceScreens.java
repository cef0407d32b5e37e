package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.core.ApiConfigHolder;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.core.AppConfig6;
import app.core.DefaultApiConfig;
import app.core.GroupSpaceInitializer;
import appserver.AppServer;

/** What the group space's detail-screen tests share: the space set up as the app's start does, and list waits. */
final class SpaceScreens {

    private SpaceScreens() {
    }

    static AppServer start(Application app) throws Exception {
        AppConfig6.getInstance().init(app, "1.0.0", "test");
        ApiConfigHolder.setProvider(new DefaultApiConfig());
        new GroupSpaceInitializer().install(app);
        return AppServer.pointAppAt(app);
    }

    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3840, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 540, 3840);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}

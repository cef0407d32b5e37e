package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quavivik.framework.app.BaseApplication;
import com.quavivik.ralnotor.live.engine.ui.LoadEngineActivity;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A live class entered through the live engine, as its host enters it (LiveEngineManager.startLive): the engine
 * set up as the app's start sets it up, its loader (LoadEngineActivity) checks the network, the login and the
 * student's role in the class's group on the chat server, then opens the class's live room (GroupComponentActivity
 * with GroupLiveFragment), which shows the class's state as the server gives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "liveengineentertest")
public class LiveEngineEnterTest extends LiveRoomForTests {

    @Test
    public void theEngineLoaderOpensTheClassesLiveRoom() throws Exception {
        // the app's start (AppInitializer.initModules) with the student's login saved by an earlier run: the web
        // account service handed to the account module, then the live engine set up on the application that
        // MainApplication's base (BaseApplication) hands out; the engine's start logs the student in with the saved
        // login (its account sync), the session's pushes routed as the core module routes them
        BaseApplication.init(app);
        AccountModuleForTests.useAccountService();
        AccountManager2.getInstance().setApplication(app);
        AccountManager2.getInstance().saveAccount(STUDENT, 0, 2, token(app, "student", "student123"), "refresh", "student", "");
        AccountVersionStore.getInstance().setApplication(app);
        AccountVersionStore.getInstance().setLastVersionCode(AccountLoginManager.getInstance().getPlatformType());
        LiveEngineManager.getInstance().setupEngine(app, new AppInfoProvider3(), new AccountTokenProvider(), true);
        routePushes(app);
        assertNotNull(await(() -> AccountLoginManager.getInstance().getUserId() == STUDENT ? true : null));
        installTheLiveModule();
        syncTheStudentsGroups();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LiveEngineManager.getInstance().startLive(home, GROUP, new LiveEnterCallback() {
            public void onSuccess() { }
            public void onFailure(int errorCode) { }
        });

        Intent loading = shadowOf(home).getNextStartedActivity();
        assertEquals(LoadEngineActivity.class.getName(), loading.getComponent().getClassName());
        final LoadEngineActivity loader = Robolectric.buildActivity(LoadEngineActivity.class, loading).setup().get();
        Intent room = await(() -> shadowOf(loader).getNextStartedActivity());
        assertNotNull(room);
        assertEquals(GroupComponentActivity.class.getName(), room.getComponent().getClassName());
        assertNotNull(await(() -> loader.isFinishing() ? true : null));

        GroupComponentActivity live = Robolectric.buildActivity(GroupComponentActivity.class, room).setup().get();
        assertNotNull(fragment(live));
        assertEquals(1, GroupServiceImpl.instance.getGroup((long) GROUP).activityState());
        assertTrue(LiveEngineManager.getInstance().isStarted());
    }
}

package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.quavivik.account.html5.X5LoginJSEvent;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.ralnotor.live.engine.ui.LoadEngineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The live engine's loader (LessonNavigator.enterLive, LiveEngineManager.startLive, LoadEngineActivity) for a user who
 * is not signed in: it opens the login page, and once he has signed in there it goes on into the class's group.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, as the other live tests: the session it opens is not left to the other tests
@Config(instrumentedPackages = "loadenginelogintest")
public class LoadEngineLoginTest extends LiveRoomForTests {

    @Test
    public void aUserWhoSignsInOnTheLoadersLoginGoesIntoTheClass() throws Exception {
        String token = token(app, "student", "student123");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRegistry.getInstance().get(LessonNavigator.class).enterLive(screen, GROUP);
        Intent loading = await(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(LoadEngineActivity.class.getName(), loading.getComponent().getClassName());
        LoadEngineActivity loader = Robolectric.buildActivity(LoadEngineActivity.class, loading).setup().get();
        ShadowLooper.idleMainLooper();
        // the privacy policy agreed to where it asks, the web login page signs in with account and password
        Dialog policy = ShadowDialog.getLatestDialog();
        if (policy != null && policy.isShowing() && policy.findViewById(com.quavivik.ralnotor.R.id.sureButton) != null) {
            policy.findViewById(com.quavivik.ralnotor.R.id.sureButton).performClick();
        }
        Intent login = await(() -> shadowOf(loader).getNextStartedActivity());
        assertEquals(X5HJWebViewActivity.class.getName(), login.getComponent().getClassName());
        X5HJWebViewActivity page = Robolectric.buildActivity(X5HJWebViewActivity.class, login).setup().get();
        ShadowLooper.idleMainLooper();
        X5LoginJSEvent bridge = (X5LoginJSEvent) shadowOf(page.getFragment().webView()).getJavascriptInterface("HJApp");
        bridge.account_loginSuccess("{\"cookie\":\"" + token + "\"}", "onLogin");
        assertNotNull(await(() -> AccountLoginManager.getInstance().isLoggedIn() ? true : null));

        // signed in, the loader goes on and opens the class's group (its room, or its page while his groups are not
        // synced yet) and closes
        Intent group = await(() -> shadowOf(loader).getNextStartedActivity());
        assertNotNull(group);
        assertEquals(GROUP, group.getLongExtra("extra_subject_id", group.getLongExtra("extra_group_id", 0)));
        assertNotNull(await(() -> loader.isFinishing() ? true : null));
    }
}

package app.core;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.GroupSettingActivity;
import com.quavivik.ralnotor.group.ui.content.GroupContentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/**
 * A group's settings as the group navigator opens them (DialogNavigator.openRoom, registered by the group module's
 * start): read from the server, and the public switch saved there by the group's owner; anyone else is refused and
 * the switch goes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "groupsettingtest")
public class GroupSettingTest {

    private static final int GROUP = 20001;

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.pointAppAt(app);
    }

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    /** The user signed in from the app's start, and the group's settings opened from its room's content screen. */
    private CompoundButton openSettings(String account, String password) throws Exception {
        GroupTestSession.FromStart user = GroupTestSession.signIn(app, account, password);
        GroupContentActivity content = user.tapOpens(user.classGroup(), com.quavivik.ralnotor.live.R.id.image_group_content,
                GroupContentActivity.class);
        // a member is not offered to join; the bar's settings button, with its image
        assertFalse(content.findViewById(R.id.cc_group_content_join).isShown());
        assertNotNull(((ImageView) content.findViewById(R.id.cc_group_content_setting)).getDrawable());
        GroupSettingActivity settings = user.tapOpens(content, R.id.cc_group_content_setting, GroupSettingActivity.class);
        TextView name = settings.findViewById(R.id.cc_group_setting_name);
        until(5000, () -> "English Speaking Group".equals(name.getText().toString()));
        return settings.findViewById(R.id.cc_group_setting_public);
    }

    @Test
    public void theOwnerMakesHisGroupPublic() throws Exception {
        CompoundButton isPublic = openSettings("teacher", "teacher123");
        assertFalse(isPublic.isChecked());
        isPublic.performClick();
        until(5000, () -> server.records().find("groups", "id", GROUP).has("isPublic"));
        assertEquals(1, server.records().find("groups", "id", GROUP).get("isPublic").getAsInt());
    }

    @Test
    public void aMemberIsRefusedAndTheSwitchGoesBack() throws Exception {
        CompoundButton isPublic = openSettings("student", "student123");
        isPublic.performClick();
        until(5000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("only the group's owner may change its settings", ShadowToast.getTextOfLatestToast());
        assertFalse(isPublic.isChecked());
        assertFalse(server.records().find("groups", "id", GROUP).has("isPublic"));
    }
}

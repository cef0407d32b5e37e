package com.quavivik.ralnotor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.quavivik.ralnotor.personal.ui.RemarkEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.core.AppConfig6;
import app.core.AppEnvironment;
import app.core.PersonNavigatorImpl;
import app.core.StudentSession;
import appserver.AppServer;

/**
 * A remark on another user, as the person card opens its editor (ActivityRouter2.openForResult): the text is checked by
 * the legality service on the chat server (the student's session open), then saved and handed back to the card.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox for the session it opens, as AddGroupConfirmTest
@Config(application = Application.class, instrumentedPackages = "remarkedittest")
public class RemarkEditTest {

    private Application app;
    private AppServer server;
    private StudentSession session;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppServer.pointAppAt(app);
        AppEnvironment.getInstance().init(app, app.getPackageName());
        AppConfig6.getInstance().setApplication(app);
        session = new StudentSession(app);
        session.logIn(session.token("student", "student123"));
    }

    @After
    public void tearDown() throws Exception {
        session.logOut();
        AppServer.stop();
    }

    /** A remark with a refused word stays unsaved; the next is saved trimmed and handed back. */
    @Test
    public void aRemarkIsCheckedThenSavedAndHandedBack() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PersonNavigatorImpl().openForResult(host, 10002, "", 1);
        RemarkEditActivity edit = Robolectric.buildActivity(RemarkEditActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EditText text = edit.findViewById(R.id.single_edit_text);
        text.setText("idiot teacher");
        edit.findViewById(R.id.action_text).performClick();
        waitFor(() -> app.getString(R.string.cc_core_sensitive_word).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertTrue(server.records().all("remarks").isEmpty());

        text.setText(" My teacher ");
        edit.findViewById(R.id.action_text).performClick();
        waitFor(edit::isFinishing);
        assertEquals("My teacher", server.records().all("remarks").get(0).get("remark").getAsString());
        assertEquals(2, shadowOf(edit).getResultCode());
        assertEquals("My teacher", shadowOf(edit).getResultIntent().getStringExtra("result_text"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}

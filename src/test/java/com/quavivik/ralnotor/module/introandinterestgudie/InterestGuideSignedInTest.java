package com.quavivik.ralnotor.module.introandinterestgudie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.GroupTestSession;
import app.core.TagLikeSubmitter;
import app.core.UserPreferences;
import appserver.AppServer;

/** The interest guide's result (TagLikeSubmitter) for a signed-in user who chose no tag and gave no callback. */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the user signed in here is not left to the other tests
@Config(instrumentedPackages = "interestguidesignedintest")
public class InterestGuideSignedInTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void noTagsWithoutACallbackChangeNothing() throws Exception {
        AppServer.pointAppAt(app);
        GroupTestSession.signIn(app, "student", "student123");
        final boolean[] updated = {false};
        TagLikeSubmitter submitter = new TagLikeSubmitter(() -> updated[0] = true);
        boolean skipped = UserPreferences.getInstance().isSkipInterestGuide();

        submitter.onTagsLoaded(null, null);

        assertFalse(updated[0]);
        assertEquals(skipped, UserPreferences.getInstance().isSkipInterestGuide());
    }
}

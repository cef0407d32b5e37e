package com.quavivik.ralnotor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.module.poster.ui.PosterGroupChooseAcitivty;
import com.quavivik.ralnotor.module.poster.ui.PosterMakeGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.SchemeRouter2;

/**
 * Making a group's poster, as the app's "make_poster" link opens it for the student signed in from the app's start: the
 * guide on the first visit, its button on to the student's groups from the chat server, a group on to its poster's
 * share screen; the next visit skips the guide.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the session it opens is not left to the other tests
@Config(instrumentedPackages = "postermaketest")
public class PosterMakeTest extends SignInFromStartForTests {

    private static final String LINK = "exampleapp://app.example/make_poster";

    @Test
    public void theGuideLeadsToTheChosenGroupsPoster() throws Exception {
        IndexActivity main = signInFromStart("student", "student123", R.id.index_tab_address_book, R.id.btn_anonymity_login);
        assertTrue(SchemeRouter2.getInstance().openLink(main, LINK));
        PosterMakeGuideActivity guide = open(PosterMakeGuideActivity.class, next());
        assertEquals("Make a poster", ((TextView) guide.findViewById(R.id.btn_make)).getText().toString());
        tap(guide, R.id.btn_make);
        assertTrue(guide.isFinishing());

        PosterGroupChooseAcitivty chooser = open(PosterGroupChooseAcitivty.class, next());
        ListView groups = chooser.findViewById(R.id.lv_group);
        until(() -> groups.getAdapter() != null && !groups.getAdapter().isEmpty());
        assertEquals(1, groups.getAdapter().getCount());
        assertEquals("English Speaking Group", groups.getAdapter().getItem(0));
        groups.performItemClick(null, 0, 0);
        Intent share = next();
        assertEquals("com.quavivik.ralnotor.module.poster.ui.PosterShareActivity", share.getComponent().getClassName());
        assertEquals(20001L, share.getLongExtra("group_id", 0));

        // the guide is read: the next visit goes straight to the groups
        assertTrue(SchemeRouter2.getInstance().openLink(main, LINK));
        assertEquals(PosterGroupChooseAcitivty.class.getName(), next().getComponent().getClassName());
    }
}

package com.quavivik.ralnotor.group.space.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quavivik.ralnotor.group.space.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.core.CloseButtonProcessor;

/**
 * A test paper answered in its web page (TestPaperWebActivity.start): the page hosts the paper's url, hides its close
 * button when the page asks ("hideCloseBtn"), and closing it tells the homework screen the page is done.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group space's tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groupspace")
public class TestPaperWebTest {

    @Test
    public void thePaperPageHidesItsCloseButtonOnRequestAndReportsItsEnd() throws Exception {
        Activity homework = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> finished = new ArrayList<>();
        TestPaperWebActivity.Companion.setMListener(() -> finished.add("webFinish"));
        TestPaperWebActivity.Companion.start(homework, "https://paper.example/answer?id=7");
        Intent intent = shadowOf(homework).getNextStartedActivity();

        ActivityController<TestPaperWebActivity> controller = Robolectric.buildActivity(TestPaperWebActivity.class, intent).setup();
        TestPaperWebActivity page = controller.get();
        assertEquals("https://paper.example/answer?id=7",
                page.getSupportFragmentManager().findFragmentById(R.id.fl_content).getArguments().getString("web_view_url"));
        View close = page.findViewById(R.id.tv_close);
        // the notifier subscribes its listeners on a pool thread and delivers on the main thread
        for (int i = 0; i < 300 && close.getVisibility() == View.VISIBLE; i++) {
            new CloseButtonProcessor(false).process(page, null, "hideCloseBtn", null);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.INVISIBLE, close.getVisibility());

        close.performClick();
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("[webFinish]", finished.toString());
    }
}

package com.quavivik.acionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The action-bar activity base: bar built through the aspect closures, content below it, title and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionBarActivityTest {

    private DemoActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemoActivity.class);
        ActivityController<DemoActivity> controller = Robolectric.buildActivity(DemoActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @Test
    public void barIsBuiltAndBackFinishes() {
        DemoActivity activity = start();
        AbsActionBarActivity.ActionBarHolder bar = activity.getHJActionBar();
        // DemoActivity asks for a 56 dp bar before its parent builds it
        assertEquals(activity.getActionBarHeight(), bar.getActionBarRoot().getLayoutParams().height);
        assertEquals(View.GONE, bar.getActionText().getVisibility());
        assertEquals(View.INVISIBLE, bar.getActionIcon().getVisibility());
        activity.setTitle("Lessons");
        assertEquals("Lessons", bar.getTitleText().getText().toString());

        bar.getBackIcon().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLayoutsGoIntoTheContentGroup() {
        DemoActivity activity = start();
        ViewGroup content = activity.findViewById(R.id.base_content);
        // activity_main was set after the bar, so it went below it
        assertEquals(1, content.getChildCount());
        activity.setActionIcon(R.drawable.common_icon_actionbar_back);
        assertEquals(View.VISIBLE, activity.getHJActionBar().getActionIcon().getVisibility());
        assertEquals(View.GONE, activity.getHJActionBar().getActionText().getVisibility());
        assertFalse(activity.isFinishing());
    }
}

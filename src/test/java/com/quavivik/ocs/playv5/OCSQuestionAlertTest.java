package com.quavivik.ocs.playv5;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.ui.page.OCSPlayerCourseware;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.core.PlayStateManager;

/** The courseware's question dialog, shown again, says what the page's lock asks for now, not what it asked the first time. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ocsquestionalerttest")
public class OCSQuestionAlertTest {

    @Test
    public void promptShownAgainFollowsTheCurrentLock() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> normal = new ArrayList<>();
        normal.add(activity.getString(R.string.ocs_msg_start_question));
        normal.add(activity.getString(R.string.ocs_label_start));
        normal.add(activity.getString(R.string.ocs_label_continue_study));

        OCSPlayerCourseware courseware = new OCSPlayerCourseware(activity);
        PlayStateManager.getInstance().setCurrentIndex(2);
        courseware.showQuestionDialog(null);
        courseware.showQuestionDialog(null);
        assertEquals(normal, texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    /** The texts of the visible text views under the view that show any, in layout order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            if (((TextView) view).length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

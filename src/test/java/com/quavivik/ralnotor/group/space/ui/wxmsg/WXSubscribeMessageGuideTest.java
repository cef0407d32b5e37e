package com.quavivik.ralnotor.group.space.ui.wxmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The WeChat subscribe-message guides: the teacher's text on the student's dialog, both buttons left to the callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXSubscribeMessageGuideTest {

    @Test
    public void teacherGuideReportsConfirmAndCloseToItsCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        TeacherWXSubscribeMessageGuideDialog dialog = new TeacherWXSubscribeMessageGuideDialog(activity);
        dialog.setCallback(new WXSubscribeMessageDialogHelper.Companion.DialogCallback() {
            @Override
            public void onConfirm(Dialog d) {
                assertSame(dialog, d);
                events.add("confirm");
            }

            @Override
            public void onClose(Dialog d) {
                events.add("close");
                d.dismiss();
            }
        });
        dialog.show();
        TextView desc = dialog.findViewById(R.id.wx_desc);
        assertEquals(activity.getString(R.string.cc_group_space_wx_teacher), desc.getText().toString());
        dialog.setTitle("<b>Homework reminders</b>");
        assertEquals("Homework reminders", desc.getText().toString());

        dialog.findViewById(R.id.wx_bt).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.wx_close).performClick();
        assertEquals("[confirm, close]", events.toString());
        assertTrue(!dialog.isShowing());
    }
}

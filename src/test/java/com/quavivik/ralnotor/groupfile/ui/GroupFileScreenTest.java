package com.quavivik.ralnotor.groupfile.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.groupfile.R;
import com.quavivik.ralnotor.groupfile.remote.model.vo.GroupFileItemVO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import appserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The group's file screen with the group as its "business" extra, as the group file module's navigator starts it
 * (GroupFileNavigator.reportLong, which no screen of the app calls): the server's files listed, one opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "groupfilescreentest")
public class GroupFileScreenTest {

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void filesOfTheGroupAreListedAndAClickedOneOpensItsDownloadScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);

        Intent intent = new Intent(app, GroupFileActivity.class).putExtra("business", 20001L);
        GroupFileActivity activity = Robolectric.buildActivity(GroupFileActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.group_file_recycler_view);
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(activity.getString(R.string.cc_group_file_count, "1"), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        View row = list.getChildAt(0);
        assertEquals("speaking-practice.txt", ((TextView) row.findViewById(R.id.file_name)).getText().toString());
        // no one signed in holds a manager's place in the group, so the row offers no board actions
        assertEquals(View.GONE, row.findViewById(R.id.file_more).getVisibility());

        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupFileDownloadActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("speaking-practice.txt", ((GroupFileItemVO) opened.getSerializableExtra("extra_file_info")).getFileName());
    }
}

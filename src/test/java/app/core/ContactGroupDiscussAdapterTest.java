package app.core;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.ContactVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The contact groups listed in the group discussion list's rows. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "contactgroupdiscussadaptertest")
public class ContactGroupDiscussAdapterTest {

    @Test
    public void aRowShowsItsGroupsName() {
        ContactVo group = new ContactVo();
        group.setGroupName("Classmates");
        ContactGroupDiscussAdapter adapter = new ContactGroupDiscussAdapter(RuntimeEnvironment.getApplication(),
                Collections.singletonList(group));

        TextView name = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()))
                .findViewById(R.id.tv_group_discuss_name);
        assertEquals("Classmates", name.getText().toString());
    }
}

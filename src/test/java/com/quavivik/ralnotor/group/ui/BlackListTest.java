package com.quavivik.ralnotor.group.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.model.business.GroupVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import app.core.StoreProvider;

/**
 * The screen a user put on a group's black list gets (the group navigator's intent): the group's name from the
 * user's group store, and the reason in the paid group's or the free group's words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "blacklisttest")
public class BlackListTest {

    private static String[] open(Application app, long groupId, String reason) {
        Intent intent = new Intent(app, BlackListActivity.class)
                .putExtra("extra_subject_id", groupId).putExtra("extra_add_black_reason", reason);
        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class, intent).setup().get();
        return new String[]{((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString(),
                ((TextView) activity.findViewById(R.id.tv_blacklist_tips)).getText().toString()};
    }

    @Test
    public void theGroupsNameAndTheReasonAreShownInThePaidOrFreeGroupsWords() {
        Application app = RuntimeEnvironment.getApplication();
        for (long id : new long[]{20001, 20002}) {
            GroupVo group = new GroupVo();
            group.setGroupId(id);
            group.setGroupName(id == 20001 ? "English Speaking Group" : "Paid Writing Class");
            group.setCharge(id == 20001 ? 0 : 1);
            StoreProvider.getNoticeStore().saveGroup(group);
        }

        String[] free = open(app, 20001, "spam");
        assertEquals("English Speaking Group", free[0]);
        assertEquals(app.getString(R.string.cc_group_blacklist_forbid_enter_free_group, "spam"), free[1]);
        String[] paid = open(app, 20002, "rude");
        assertEquals("Paid Writing Class", paid[0]);
        assertEquals(app.getString(R.string.cc_group_blacklist_forbid_enter_charge_group, "rude"), paid[1]);
    }
}

package com.quavivik.ralnotor.model.business;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A newer copy of a group merged into the one the app keeps (updateGroup): what the copy never received stays. */
@RunWith(RobolectricTestRunner.class)
public class GroupVoMergeTest {

    @Test
    public void aCopyWithoutATypeKeepsTheGroupsType() {
        GroupVo kept = new GroupVo();
        kept.setGroupId(20001);
        kept.setGroupType(GroupVo.GROUP_TYPE_VIP);
        GroupVo newer = new GroupVo();
        newer.setGroupId(20001);
        newer.setGroupName("English Speaking Group");

        kept.updateGroup(newer);

        assertEquals(GroupVo.GROUP_TYPE_VIP, kept.getGroupType());
        assertEquals("English Speaking Group", kept.getGroupName());
    }
}

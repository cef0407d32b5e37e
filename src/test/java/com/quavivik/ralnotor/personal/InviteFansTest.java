package com.quavivik.ralnotor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.group.ui.GroupMemberActivity;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.personal.ui.InviteFansActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.DialogNavigator;
import app.core.LiveRoomForTests;
import app.core.ServiceRegistry;

/**
 * Inviting fans into a group, for the group's owner (the teacher) signed in from the app's start: from the class group's
 * room (contacts tab, groups), the group's member list as the group navigator that the group module registers opens it
 * (DialogNavigator.openTab, which no screen of the app calls), whose add button opens the invitation ("funnel"); the
 * owner's fans are listed, the one already in the group cannot be picked, and the one picked is invited through the
 * tgroup service; the member list is left from its title's back button.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the session it opens is not left to the other tests
@Config(instrumentedPackages = "invitefanstest")
public class InviteFansTest extends SignInFromStartForTests {

    @Test
    public void aFanOutsideTheGroupIsPickedAndInvited() throws Exception {
        IndexActivity main = signInFromStart("teacher", "teacher123", com.quavivik.ralnotor.R.id.index_tab_address_book,
                com.quavivik.ralnotor.R.id.btn_anonymity_login);
        // the student, in the group already, and a third user follow the teacher
        follow(10001);
        JsonObject fan = new JsonObject();
        fan.addProperty("user_id", 10003);
        fan.addProperty("user_name", "reader");
        fan.addProperty("nick_name", "Reader");
        fan.addProperty("avatar", "");
        server.records().add("users", fan);
        follow(10003);

        GroupComponentActivity room = enterTheClassGroup(main).get();
        ServiceRegistry.getInstance().get(DialogNavigator.class).openTab(room, 20001);
        GroupMemberActivity members = open(GroupMemberActivity.class, next());
        View add = members.findViewById(R.id.iv_addfriend);
        until(() -> add.getVisibility() == View.VISIBLE && add.isEnabled());
        tap(members, R.id.iv_addfriend);
        InviteFansActivity invite = open(InviteFansActivity.class, next());
        ListView fans = invite.findViewById(R.id.lv_fans);
        until(() -> fans.getAdapter().getCount() == 3);
        fans.performItemClick(null, 0, 0);
        assertFalse(invite.findViewById(R.id.btn_invite).isEnabled());
        fans.performItemClick(null, 1, 1);
        assertTrue(invite.findViewById(R.id.btn_invite).isEnabled());

        invite.findViewById(R.id.btn_invite).performClick();
        until(invite::isFinishing);
        assertEquals(1, server.records().all("groupInvites").size());
        JsonObject sent = server.records().all("groupInvites").get(0);
        assertEquals(10003, sent.get("userId").getAsInt());
        assertEquals(10002, sent.get("fromId").getAsInt());
        assertEquals(20001, sent.get("groupId").getAsInt());
        // back on the member list, the owner's finger on its title's back button through its window (the invite button, at
        // the title's end, takes none of it)
        LiveRoomForTests.touch(members.getWindow().getDecorView(), members.findViewById(R.id.iv_back));
        until(5000, members::isFinishing);
    }

    private void follow(int userId) {
        JsonObject follow = new JsonObject();
        follow.addProperty("userId", userId);
        follow.addProperty("toUserId", 10002);
        server.records().add("follows", follow);
    }
}

package com.quavivik.ralnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A class turned off on the server while its member is out of the room shows as off when the room is entered again,
 * the room's bar showing the group's name.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the chat session of another test's start is not left to it
@Config(instrumentedPackages = "classstatefromstarttest")
public class ClassStateFromStartTest extends SignInFromStartForTests {

    @Test
    public void aClassTurnedOffOnTheServerIsOffWhenTheRoomIsEnteredAgain() throws Exception {
        IndexActivity main = signInFromStart("student", "student123", R.id.index_tab_address_book, R.id.btn_anonymity_login);
        ActivityController<GroupComponentActivity> room = enterTheClassGroup(main);
        View classOn = room.get().findViewById(com.quavivik.ralnotor.live.R.id.layer_micandhanduplist);
        until(() -> classOn.getVisibility() == View.VISIBLE);
        room.get().onBackPressed(); // the user leaves the room
        until(() -> room.get().isFinishing());
        room.pause().stop().destroy();
        server.records().find("liveClasses", "id", 40001).addProperty("status", 0);

        GroupComponentActivity off = enterTheClassGroup(main).get();
        View again = off.findViewById(com.quavivik.ralnotor.live.R.id.layer_micandhanduplist);
        for (int i = 0; i < 200; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, again.getVisibility());
        // the room's bar, in its light look while no class is on, shows the group's name readable on it
        TextView title = off.findViewById(com.quavivik.ralnotor.live.R.id.menu_title);
        assertEquals("English Speaking Group", title.getText().toString());
        assertNotEquals(((ColorDrawable) off.findViewById(com.quavivik.ralnotor.live.R.id.menu_bg).getBackground()).getColor(),
                title.getCurrentTextColor());
    }
}

package com.quavivik.ralnotor;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A member of the seed's class group, signed in from the app's start, enters its room from the contacts tab and may chat there.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the chat session of another test's start is not left to it
@Config(instrumentedPackages = "classgroupchatfromstarttest")
public class ClassGroupChatFromStartTest extends SignInFromStartForTests {

    @Test
    public void aMemberOfTheClassGroupMayChatInItsRoom() throws Exception {
        IndexActivity main = signInFromStart("student", "student123", R.id.index_tab_address_book, R.id.btn_anonymity_login);
        // the member's role holds the chat powers (63, 65): the room's input is open
        EditText input = enterTheClassGroup(main).get().findViewById(R.id.edittext_mymessage);
        until(() -> input.isEnabled());
        assertEquals("", input.getText().toString());
    }
}

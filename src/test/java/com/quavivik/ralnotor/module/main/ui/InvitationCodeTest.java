package com.quavivik.ralnotor.module.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.invitecode.ui.InvitationCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** A group's invitation code that the user copied opens the group's invitation over the main screen when the app is back online. */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's network watch is registered once, by the first start in a sandbox
@Config(instrumentedPackages = "invitationcodetest")
public class InvitationCodeTest extends MainScreenForTests {

    @Test
    public void aCopiedCodeOpensItsGroupsInvitationOverTheMainScreen() throws Exception {
        openMain(IndexActivity.TAB_DISCOVER, null);
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", "Join us: V1234567abcDEF1234"));
        // the device off the network and back on Wi-Fi
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        onWifi();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        InvitationCodeActivity invitation = Robolectric.buildActivity(InvitationCodeActivity.class,
                started(InvitationCodeActivity.class.getName())).setup().get();
        assertEquals("English Speaking Group", ((TextView) invitation.findViewById(R.id.invitation_code_group_name)).getText().toString());
        assertTrue(invitation.findViewById(R.id.invitation_code_enter_group).isEnabled());
    }
}

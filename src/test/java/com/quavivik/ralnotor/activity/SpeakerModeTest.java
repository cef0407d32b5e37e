package com.quavivik.ralnotor.activity;

import static org.junit.Assert.assertEquals;

import com.quavivik.ralnotor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.AccountLoginManager;
import app.core.PreferenceStore;
import app.core.ServiceLocator;

/** The settings' speaker mode switch: the mode is kept on this device and on the server, which the login reads. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "speakermodetest")
public class SpeakerModeTest extends AccountSettingsForTests {

    @Test
    public void theSpeakerModeIsKeptOnTheServer() throws Exception {
        int me = AccountLoginManager.getInstance().getUserId();
        boolean before = PreferenceStore.getInstance().isHeadsetModeOn(me);

        settings.findViewById(R.id.image_setting_speaker_mode).performClick();

        assertEquals(!before, settings.findViewById(R.id.image_setting_speaker_mode).isSelected());
        // the mode that the login asks for (LiveInitTask) is the one sent
        ServiceLocator.getInstance().getVideoRepository().fetchUserLevel(me, session.outcome());
        assertEquals(before ? 0 : 1, session.next());
        // the server's answer kept the switch as tapped
        assertEquals(!before, PreferenceStore.getInstance().isHeadsetModeOn(me));
    }
}

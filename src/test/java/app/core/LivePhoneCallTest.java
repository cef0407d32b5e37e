package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import io.agora.rtc.RtcEngine;

/**
 * A phone call taken during the class (the room's speak list component listens to the call state through the
 * telephony monitor) mutes the class's streams in the room's RTC engine, and the end of the call opens them again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livephonecalltest")
public class LivePhoneCallTest extends LiveRoomForTests {

    @Test
    public void aPhoneCallMutesTheClassUntilItEnds() throws Exception {
        enterWithMedia();
        RtcEngine rtc = ReflectionHelpers.getStaticField(RtcEngine.class, "instance");
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertNotNull(await(() -> ReflectionHelpers.<Boolean>getField(rtc, "allRemoteVideoMuted") ? true : null));

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNotNull(await(() -> ReflectionHelpers.<Boolean>getField(rtc, "allRemoteVideoMuted") ? null : true));
        assertFalse(ReflectionHelpers.<Boolean>getField(rtc, "allRemoteVideoMuted"));
    }
}

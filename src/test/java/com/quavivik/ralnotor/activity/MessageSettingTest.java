package com.quavivik.ralnotor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.ralnotor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.core.FlowerCountPacket;
import appserver.ChatWire;

/** Who may send the user messages, chosen on MessageSettingActivity from the settings' row. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "messagesettingtest")
public class MessageSettingTest extends AccountSettingsForTests {

    private String shown(MySettingActivity screen) {
        return ((TextView) screen.findViewById(R.id.tvMessageSettingShow)).getText().toString();
    }

    @Test
    public void messagesFromStrangersAreRefusedAndReadBack() throws Exception {
        settings.findViewById(R.id.item_receive_message).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivityForResult().intent;
        MessageSettingActivity messages = Robolectric.buildActivity(MessageSettingActivity.class, opened).setup().get();

        messages.findViewById(R.id.rl_setting_my_focus).performClick();
        until(10000, () -> messages.findViewById(R.id.iv_my_focus_select).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, messages.findViewById(R.id.iv_all_person_select).getVisibility());
        assertFalse(server.records().find("users", "user_id", 10001).get("acceptStrangerMsg").getAsBoolean());
        messages.findViewById(R.id.image_back).performClick();
        assertTrue(messages.isFinishing());
        shadowOf(settings).receiveResult(opened, shadowOf(messages).getResultCode(), shadowOf(messages).getResultIntent());
        assertEquals(app.getString(R.string.message_setting_my_focus), shown(settings));

        // the choice kept on this device forgotten, the settings opened again show the server's
        PreferenceHelper.getInstance(app).putIntTo("ralnotor", "message_receive_setting", 1);
        MySettingActivity again = openSettingsScreen();
        until(10000, () -> app.getString(R.string.message_setting_my_focus).equals(shown(again)));
        assertEquals(app.getString(R.string.message_setting_my_focus), shown(again));
    }

    @Test
    public void aChoiceTheServerRefusesStaysUnchosenWithTheFailureShown() throws Exception {
        server.chat().on(5, 137, (from, packet) -> from.send(new ChatWire.Packet(0, 5, 138, 0,
                FlowerCountPacket.MessageStrangeResponse.newBuilder().setSuccess(false).build().toByteArray())));
        settings.findViewById(R.id.item_receive_message).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivityForResult().intent;
        MessageSettingActivity messages = Robolectric.buildActivity(MessageSettingActivity.class, opened).setup().get();

        messages.findViewById(R.id.rl_setting_my_focus).performClick();
        until(10000, () -> ShadowToast.showedToast(app.getString(R.string.set_message_fail)));
        assertEquals(View.GONE, messages.findViewById(R.id.iv_my_focus_select).getVisibility());
        assertEquals(View.VISIBLE, messages.findViewById(R.id.iv_all_person_select).getVisibility());
    }
}

package com.quavivik.ralnotor.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.ralnotor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.CcAccountStore;

/** The user's own info (UserInfoSettingActivity) from the settings' row: the nick name checked, then changed. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "userinfosettingtest")
public class UserInfoSettingTest extends AccountSettingsForTests {

    @Test
    public void theNickNameIsCheckedThenChanged() throws Exception {
        UserInfoSettingActivity info = openUserInfo();
        TextView nickName = info.findViewById(R.id.nick_name);
        assertEquals("student", ((TextView) info.findViewById(R.id.user_name)).getText().toString());

        info.findViewById(R.id.item_nick_name).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText field = rename.findViewById(R.id.contentEditText);
        field.setText("idiot");
        rename.findViewById(R.id.sureButton).performClick();
        until(10000, () -> app.getString(R.string.text_has_sensitive_word).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.text_has_sensitive_word), ShadowToast.getTextOfLatestToast());

        // a name as long as the field takes (10 units, two letters each), typed over the whole one there, stays whole
        field.getText().replace(0, field.length(), "Learner of the class");
        assertEquals("Learner of the class", field.getText().toString());

        field.setText("Learner");
        rename.findViewById(R.id.sureButton).performClick();
        until(10000, () -> "Learner".contentEquals(nickName.getText()));
        assertEquals("Learner", nickName.getText().toString());
        assertEquals("Learner", server.records().find("users", "user_id", 10001).get("nick_name").getAsString());
        assertEquals("Learner", CcAccountStore.getInstance().getNickName());
    }
}

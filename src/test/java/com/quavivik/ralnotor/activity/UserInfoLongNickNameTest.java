package com.quavivik.ralnotor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rename dialog of the user's own info for a nick name longer than the dialog takes (set before, elsewhere): it
 * opens with the name cut to the limit, the cursor at its end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "userinfolongnicknametest")
public class UserInfoLongNickNameTest extends SignInFromStartForTests {

    @Test
    public void aLongNickNameOpensTheRenameDialogCutToTheLimit() throws Exception {
        IndexActivity main = start(guide -> guide.findViewById(R.id.intro_trial).performClick());
        server.records().find("users", "user_id", 10001).addProperty("nick_name", "Student of the evening class");
        main.findViewById(R.id.index_tab_me).performClick();
        tap(main, R.id.header_anonymous);
        logInOnThePage("student", "student123");
        tap(main, R.id.rl_setting);
        Intent opened = next();
        while (!MySettingActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = next();
        }
        MySettingActivity settings = open(MySettingActivity.class, opened);
        settings.findViewById(R.id.item_user_info_setting).performClick();
        UserInfoSettingActivity info = Robolectric.buildActivity(UserInfoSettingActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();

        info.findViewById(R.id.item_nick_name).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText field = rename.findViewById(R.id.contentEditText);
        assertNotNull("the rename dialog shows", field);
        // 10 units: two characters of Latin text a unit
        assertEquals("Student of the evenin", field.getText().toString());
        assertEquals(21, field.getSelectionEnd());
    }
}

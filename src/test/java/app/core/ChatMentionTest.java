package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.KeyEvent;
import android.widget.EditText;

import com.quavivik.ralnotor.business.message.vo.AtElement;
import com.quavivik.ralnotor.business.message.vo.RichText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The chat input's mentions (AtTextProcessor): a mention put in before one typed earlier is sent in its place in the
 * text, and a backspace right after the later one in the text deletes that mention whole.
 */
@RunWith(RobolectricTestRunner.class)
// a plain Application: the input's rules below the screens, not the app's start, are under test
@Config(application = Application.class)
public class ChatMentionTest {

    @Test
    public void aMentionPutBeforeAnEarlierOneStaysInItsPlace() {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        AtTextProcessor mentions = new AtTextProcessor(input);
        input.setText("Hello ");
        input.setSelection(input.length());
        mentions.insertAt(member(10002, "Teacher"), 2);
        input.setSelection(0);
        mentions.insertAt(member(10001, "Student"), 2);

        RichText sent = mentions.buildRichText();
        assertEquals("@Student Hello @Teacher ", sent.getDisplayContent());
        assertEquals(Arrays.asList(10001, 10002), sent.getAtUserIdList());

        input.setSelection(input.length());
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("@Student Hello ", input.getText().toString());
    }

    private static AtElement member(int userId, String name) {
        AtElement member = new AtElement();
        member.setUserId(userId);
        member.setUserName(name.toLowerCase());
        member.setNickName(name);
        return member;
    }
}

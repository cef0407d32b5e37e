package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.Socket;

/**
 * The live room's chat: what the teacher wrote to the class while the student was signed out shows in its chat list
 * when he enters, the student's words typed in the room's input go to the class's group on the server, and the
 * teacher's message pushed to the room shows in its chat list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "liveroomchattest")
public class LiveRoomChatTest extends LiveRoomForTests {

    @Test
    public void theRoomSendsTheStudentsWordsAndShowsTheTeachers() throws Exception {
        // what the teacher wrote to the class while the student was signed out shows when he enters
        try (Socket teacher = connectTeacher(app, server)) {
            sayInTheClass(teacher, "teacher", "Teacher", "Read chapter two");
            sayInTheClass(teacher, "teacher", "Teacher", "Bring your clay tomorrow");
        }
        GroupComponentActivity live = enterRoom();
        RecyclerView chat = view(live, R.id.lv_msg_detail);
        assertNotNull(await(() -> shown(chat, "Read chapter two")));
        assertNotNull(await(() -> shown(chat, "Bring your clay tomorrow")));
        EditText input = view(live, R.id.edittext_mymessage);
        input.setText("Good morning, teacher");
        view(live, R.id.tv_send_msg).performClick();
        JsonObject kept = await(() -> server.records().find("groupMessages", "fromId", STUDENT));
        assertNotNull(kept);
        assertEquals(GROUP, kept.get("groupId").getAsInt());
        assertTrue(kept.get("content").getAsString().contains("Good morning, teacher"));

        try (Socket teacher = connectTeacher(app, server)) {
            sayInTheClass(teacher, "teacher", "Teacher", "Good morning, class");
        }
        assertNotNull(await(() -> shown(chat, "Good morning, class")));
    }

    /** The chat list's text view showing the words, once laid out. */
    private static View shown(RecyclerView list, String words) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return find(list, words);
    }

    private static View find(View view, String words) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), words);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

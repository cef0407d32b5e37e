package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import ccnative.pb.im.buddy.CCNativeIMBuddy;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.activity.AddressBookActivity;
import com.quavivik.ralnotor.module.newfriend.ui.NewFriendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.Socket;

/**
 * The address book's new friends row: a request to add the student (from the teacher's own connection to the chat
 * server) is counted on the row, and the row opens the new friends screen with its requests to join the user's groups.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the session it opens is not left to the other tests
@Config(application = Application.class, instrumentedPackages = "newfriendrequeststest")
public class NewFriendRequestsTest extends ChatUsersForTests {

    @Test
    public void theAddressBookCountsARequestAndItsNewFriendsRowOpensTheRequests() throws Exception {
        logInStudent(app);
        Socket teacher = connectTeacher(app, server);
        // the address book as the Me tab opens it (AddressBookTest)
        AppConfig6.getInstance().init(app, "1.0.0", "test");
        AppInitializer.getInstance().init5(app);
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class,
                new Intent(app, AddressBookActivity.class)).setup().get();

        sendBuddyPacket(teacher, 335, CCNativeIMBuddy.InviteNotify.newBuilder().setUserId(STUDENT)
                .setMessage("I am your teacher").build());
        TextView count = (TextView) book.findViewById(R.id.text_frag_address_new_count);
        assertEquals("1", await(() -> count.getText().length() > 0 ? count.getText().toString() : null));
        assertEquals(View.VISIBLE, count.getVisibility());

        book.findViewById(R.id.rl_frag_address_new_friend).performClick();
        Intent opened = shadowOf(book).getNextStartedActivity();
        assertEquals(NewFriendActivity.class.getName(), opened.getComponent().getClassName());
        NewFriendActivity requests = Robolectric.buildActivity(NewFriendActivity.class, opened).setup().get();
        // no group has asked to join the student's groups: the requests list shows its empty text
        View empty = requests.findViewById(R.id.emptyDataView);
        assertNotNull(await(() -> empty.getVisibility() == View.VISIBLE ? true : null));
        assertEquals(app.getString(R.string.empty_group_invite_text),
                ((TextView) empty.findViewById(R.id.emptyDataTextView)).getText().toString());
        teacher.close();
    }
}

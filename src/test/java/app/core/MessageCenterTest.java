package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quavivik.browser.model.AddMessageData;
import com.quavivik.msgbox.domain.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Messages that pages add to the message center: kept per user until they expire, counted until read. */
@RunWith(RobolectricTestRunner.class)
// a plain Application: the message store's rules below the screens; a page's addMessage from the start is SignInFromStartTest's
@Config(application = android.app.Application.class)
public class MessageCenterTest {

    @Test
    public void addedMessagesAreListedForTheirUserUntilTheyExpireAndCountedUntilRead() {
        MessageCenter center = MessageCenter.getInstance(Robolectric.buildActivity(Activity.class).setup().get());

        center.addMessage(message(7, "Your homework is graded", System.currentTimeMillis() + 3600_000L));
        center.addMessage(message(7, "An old notice", System.currentTimeMillis() - 3600_000L));
        center.addMessage(message(8, "Someone else's", System.currentTimeMillis() + 3600_000L));

        assertEquals(1, center.queryMessages(7).size());
        assertEquals("Your homework is graded", center.queryMessages(7).get(0).getTitle());
        assertTrue(center.queryMessagesJson(7).contains("\"title\":\"Your homework is graded\""));
        assertEquals(1, center.getUnreadCount(7));

        assertTrue(center.markMessageRead(center.queryMessages(7).get(0).getId()));
        assertEquals(0, center.getUnreadCount(7));
    }

    private static Message message(long userId, String title, long expiredTime) {
        AddMessageData data = new AddMessageData();
        data.setUserID(userId);
        data.setTitle(title);
        data.setExpiredTime(expiredTime);
        return data.toMessage();
    }
}

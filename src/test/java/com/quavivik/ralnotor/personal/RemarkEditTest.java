package com.quavivik.ralnotor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.personal.ui.HomePageActivity;
import com.quavivik.ralnotor.personal.ui.RemarkEditActivity;
import com.quavivik.ralnotor.personal.ui.UserInfoMoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import app.core.LiveRoomForTests;
import app.core.SchemeRouter2;
import app.core.StoreProvider;

/**
 * A remark on a friend, for the student signed in from the app's start: the teacher's page from the app's "card" link,
 * followed there, its more page, its remark row; the text is checked by the legality service on the chat server, then
 * saved and handed back to the more page.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the session it opens is not left to the other tests
@Config(instrumentedPackages = "remarkedittest")
public class RemarkEditTest extends SignInFromStartForTests {

    /** A remark with a refused word stays unsaved; the next is saved trimmed and handed back. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRemarkIsCheckedThenSavedAndHandedBack() throws Exception {
        IndexActivity main = start(guide -> guide.findViewById(com.quavivik.ralnotor.R.id.intro_trial).performClick());
        main.findViewById(com.quavivik.ralnotor.R.id.index_tab_address_book).performClick();
        tap(main, com.quavivik.ralnotor.R.id.btn_anonymity_login);
        logInOnThePage("student", "student123");

        assertTrue(SchemeRouter2.getInstance().openLink(main, "exampleapp://app.example/card?id=10002"));
        HomePageActivity page = open(HomePageActivity.class, next());
        // the student follows the teacher, who follows the student, on the teacher's page: friends, whose remarks the
        // student may set, once the chat server's notice of the follow is in the app's roster
        TextView fans = page.findViewById(R.id.tv_followCount);
        until(() -> "0".contentEquals(fans.getText()));
        tap(page, R.id.follow_layout);
        until(() -> StoreProvider.getRosterStore().getFollowUserIds().contains(10002));
        tap(page, R.id.tv_more);
        UserInfoMoreActivity more = open(UserInfoMoreActivity.class, next());
        View remarkRow = more.findViewById(R.id.item_remark_name);
        until(() -> remarkRow.getVisibility() == View.VISIBLE);
        tap(more, R.id.item_remark_name);
        InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(more.getWindow().getDecorView().getWindowToken(), 0);
        AtomicReference<Thread> keyboardAskedOn = new AtomicReference<>();
        shadowOf(keyboard).setSoftInputVisibilityHandler(shown -> keyboardAskedOn.set(Thread.currentThread()));
        RemarkEditActivity edit = open(RemarkEditActivity.class, next());
        // the screen brings the keyboard up on its own, asking for it on the main thread
        until(() -> keyboardAskedOn.get() != null);
        assertSame(Looper.getMainLooper().getThread(), keyboardAskedOn.get());

        EditText text = edit.findViewById(R.id.single_edit_text);
        text.setText("idiot teacher");
        edit.findViewById(R.id.action_text).performClick();
        until(() -> app.getString(R.string.cc_core_sensitive_word).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertTrue(server.records().all("remarks").isEmpty());

        text.setText(" My teacher ");
        edit.findViewById(R.id.action_text).performClick();
        until(edit::isFinishing);
        assertEquals("My teacher", server.records().all("remarks").get(0).get("remark").getAsString());
        assertEquals(2, shadowOf(edit).getResultCode());
        assertEquals("My teacher", shadowOf(edit).getResultIntent().getStringExtra("result_text"));
        // the teacher's page shows the remark over his name, and its chat button still takes the student's finger
        until(() -> "My teacher".contentEquals(((TextView) page.findViewById(R.id.user_remark)).getText()));
        ShadowLooper.idleMainLooper();
        LiveRoomForTests.touch(page.getWindow().getDecorView(), page.findViewById(R.id.chat_layout));
        assertEquals(10002, next().getLongExtra("extra_subject_id", 0));
        // opened again, the page reads the remark from the person card, and shows each line of the card whole
        assertTrue(SchemeRouter2.getInstance().openLink(main, "exampleapp://app.example/card?id=10002"));
        HomePageActivity again = open(HomePageActivity.class, next());
        until(() -> "My teacher".contentEquals(((TextView) again.findViewById(R.id.user_remark)).getText()));
        ShadowLooper.idleMainLooper();
        for (int counts : new int[] {R.id.ll_meFollowedCount, R.id.ll_followCount}) {
            TextView label = (TextView) ((ViewGroup) again.findViewById(counts)).getChildAt(1);
            Rect shown = new Rect();
            assertTrue(label.getGlobalVisibleRect(shown));
            assertEquals(label.getLayout().getHeight(), shown.height());
        }
    }
}

package com.quavivik.ralnotor.module.discover.ui;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.core.ContentGiftAdapter;
import app.core.LiveRoomForTests;
import appserver.AppServer;

import com.quavivik.ralnotor.module.main.ui.MainScreenForTests;

/** The content gift dialog as its start call opens it: the theme's gifts from the server, a gift claimed, a theme that is over. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "contentgiftdialogtest")
public class ContentGiftDialogTest extends MainScreenForTests {

    private static ContentGiftDialogActivity open(String theme) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ContentGiftDialogActivity.Companion.startActivity(host, null, theme);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ContentGiftDialogActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheThemesGiftsAndALoggedInUserClaimsOne() throws Exception {
        ContentGiftDialogActivity dialog = open("summer-gifts");
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        until(3000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        assertEquals("Gifts are limited, first come first served", ((TextView) dialog.findViewById(R.id.contentBottomTipsTv)).getText().toString());
        assertEquals(1, list.getAdapter().getItemViewType(0));
        // the second gift has none on offer yet: a reminder row
        assertEquals(3, list.getAdapter().getItemViewType(1));
        ShadowLooper.idleMainLooper();
        assertEquals("Everyday Grammar", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_title)).getText().toString());

        // the gift claimed and the dialog closed by touch, as the dialog's window lays them out on its panel: five gifts are more than the screen holds, and the list scrolls above the tips and Close
        logIn(10001, "student", "student123", "Student");
        // past the click throttle that the sign-in's taps set (half a second of the wall clock)
        Thread.sleep(510);
        View window = dialog.getWindow().getDecorView();
        LiveRoomForTests.touch(window, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_btn));
        until(3000, () -> list.findViewHolderForAdapterPosition(0) instanceof ContentGiftAdapter.AlreadySaleViewHolder);
        assertEquals(4, AppServer.start().records().find("contentGiftItems", "itemId", 50001).get("remainQuantity").getAsInt());
        assertNotNull(AppServer.start().records().find("giftClaims", "itemId", 50001));
        LiveRoomForTests.touch(window, dialog.findViewById(R.id.btnClose));
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void showsTheGiftsOnADeviceThatWritesDecimalsWithAComma() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            ContentGiftDialogActivity dialog = open("summer-gifts");
            RecyclerView list = dialog.findViewById(R.id.recyclerView);
            until(3000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
            // the rows' sold shares (half of the first gift's) drawn as their bars
            ShadowLooper.idleMainLooper();
            assertEquals("Everyday Grammar", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_title)).getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aGiftListThatCantBeLoadedLeavesTheDialogToBeClosed() throws Exception {
        // the server out of reach: the load fails with no code of its own
        AppServer.stop();
        ContentGiftDialogActivity dialog = open("summer-gifts");
        View close = dialog.findViewById(R.id.btnClose);
        until(3000, close::isShown);
        close.performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aThemeThatIsOverClosesTheDialogWithItsResult() throws Exception {
        ContentGiftDialogActivity dialog = open("spring-gifts");
        until(3000, dialog::isFinishing);
        assertTrue(dialog.isFinishing());
        assertEquals(ContentGiftDialogActivity.RESULT_OVER_CODE, shadowOf(dialog).getResultCode());
        assertEquals(dialog.getString(R.string.cc_content_gift_over_text), ShadowToast.getTextOfLatestToast());
    }
}

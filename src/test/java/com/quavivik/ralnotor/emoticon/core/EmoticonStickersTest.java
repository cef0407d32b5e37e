package com.quavivik.ralnotor.emoticon.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;
import com.quavivik.ralnotor.emoticon.core.widget.EmoticonPageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.EmoticonProxyImpl;

/** The emoticon panel and the GIF preview, opened the way the chat opens them (FavoriteStickersTest has the favorites' page). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "emoticonstickerstest")
public class EmoticonStickersTest {

    private final List<Emoticon> sent = new ArrayList<>();
    /** The panel holds its listener weakly, as the chat page's field holds it strongly. */
    private final app.core.EmoticonItemClickCallback chatListener = sent::add;

    private Intent startedFrom(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void thePanelShowsATabPerGroupAndAPickedStickerIsSentAndBecomesRecent() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        EmoticonView panel = new EmoticonView(chat);
        panel.registerListener(chatListener);
        chat.setContentView(panel);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);

        ViewGroup tabs = (ViewGroup) ((ViewGroup) panel.findViewById(R.id.view_etv)).getChildAt(0);
        // a tab per group: recent, favorite and the groups that ship with the app (its own emoticons, emoji, cc, hh and
        // zz), once for each start of the app in this test run's process
        assertEquals(EmoticonProxyImpl.getSharedEmoticonProxyImpl().getAllEmoticonGroups().size(), tabs.getChildCount());
        // the recent and favorite tabs show their icons
        assertNotNull(((ImageView) tabs.getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) tabs.getChildAt(1)).getDrawable());
        tabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        ViewPager pages = panel.findViewById(R.id.view_epv);
        assertEquals(1, pages.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());

        // a sticker of a group that ships with the app is sent and becomes recent, and one of the app's own
        // emoticons goes into the text field and shows as its image
        Emoticon sticker = (Emoticon) pick(panel, tabs, 5);
        assertEquals("\u0001/hh01", sticker.getCode());
        assertEquals(Arrays.asList(sticker), sent);
        assertEquals(Arrays.asList(sticker), EmoticonProxyImpl.getSharedEmoticonProxyImpl().getRecentEmoticons());
        EditText field = new EditText(chat);
        panel.registerView(field);
        pick(panel, tabs, 2);
        assertEquals("\u0001/ccwx", field.getText().toString());
        assertEquals(1, field.getText().getSpans(0, field.length(), ImageSpan.class).length);
    }

    /** Opens the page of the tab and taps its first emoticon; the emoticon tapped. */
    private static Object pick(EmoticonView panel, ViewGroup tabs, int tab) {
        tabs.getChildAt(tab).performClick();
        ShadowLooper.idleMainLooper();
        GridView grid = ((EmoticonPageView) panel.getPageSetAdapter().getPageEntity(tab).getView()).getEmoticonsGridView();
        grid.getAdapter().getView(0, null, grid).performClick();
        ShadowLooper.idleMainLooper();
        return grid.getAdapter().getItem(0);
    }

    @Test
    public void gifPreviewShowsTheStickerAndATapClosesIt() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        GifPreviewActivity.Companion.startActivity(chat, "file:///sticker1.gif");
        Intent intent = startedFrom(chat);
        assertEquals("file:///sticker1.gif", intent.getStringExtra("gifPath"));

        GifPreviewActivity preview = Robolectric.buildActivity(GifPreviewActivity.class, intent).setup().get();
        ImageView image = preview.findViewById(R.id.cc_emoticon_preview_item_image);
        image.performClick();

        assertTrue(preview.isFinishing());
    }
}

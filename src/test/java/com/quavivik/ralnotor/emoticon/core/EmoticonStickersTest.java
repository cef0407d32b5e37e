package com.quavivik.ralnotor.emoticon.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonType;
import com.quavivik.ralnotor.emoticon.core.widget.EmoticonPageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.EmoticonDataProxy;
import app.core.EmoticonFavoriteService;
import app.core.EmoticonProxyImpl;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** The emoticon panel, the favorite stickers' page and the GIF preview, opened the way the chat opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmoticonStickersTest {

    private static Emoticon sticker(int id) {
        Emoticon emoticon = new Emoticon();
        emoticon.setId(id);
        emoticon.setType(EmoticonType.URL);
        emoticon.setIconUri("file:///sticker" + id + ".gif");
        return emoticon;
    }

    /** The user's favorites as the local store (shell's SQLite store) holds them, and the favorites service. */
    private final List<Emoticon> stored = new ArrayList<>(Arrays.asList(sticker(1), sticker(2)));
    private final List<List<? extends Emoticon>> deleted = new ArrayList<>();
    private final List<Emoticon> sent = new ArrayList<>();
    /** The panel holds its listener weakly, as the chat page's field holds it strongly. */
    private final app.core.EmoticonItemClickCallback chatListener = sent::add;

    private Intent startedFrom(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    /** The shared emoticon proxy, set up as ChatEmoticonConfig sets it up, with the favorites read from the store. */
    private EmoticonProxyImpl favoritesLoaded() {
        Application app = RuntimeEnvironment.getApplication();
        EmoticonProxyImpl.restEmoticonProxyImpl();
        EmoticonProxyImpl proxy = EmoticonProxyImpl.getSharedEmoticonProxyImpl();
        proxy.setupProxy(app, new EmoticonDataProxy() {
            public List<Emoticon> getRecentEmoticons() { return new ArrayList<>(); }
            public List<Emoticon> getFavoriteEmoticons() { return stored; }
            public void saveRecentEmoticon(Emoticon emoticon) { }
            public boolean containsEmoticon(Emoticon emoticon) { return stored.contains(emoticon); }
            public boolean removeFavoriteIds(List<Integer> ids) { return false; }
            public boolean addFavorites(List<Emoticon> emoticons) { return false; }
        }, new EmoticonFavoriteService() {
            public void syncFavoriteEmoticons(Function2<? super EmoticonServiceSync, ? super List<? extends Emoticon>, Unit> listener) { }
            public void addFavoriteEmoticon(Emoticon emoticon, Function1<? super Integer, Unit> call) { }
            public void deleteFavoriteEmoticons(List<? extends Emoticon> emoticons, Function1<? super Boolean, Unit> call) {
                deleted.add(emoticons);
                call.invoke(true);
            }
        });
        proxy.reload(EmoticonSyncStrategy.LOAD_FAVORITE_LOCAL_ONLY);
        // the favourites load on a background thread: wait for it in real time, up to 10 s
        for (int i = 0; i < 500 && proxy.getFavoriteEmoticons().isEmpty(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }

        return proxy;
    }

    @Test
    public void favoriteStickersAreListedAndTheSelectedOnesDeleted() {
        EmoticonProxyImpl proxy = favoritesLoaded();

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        AddEmoticonStickersActivity.Companion.startActivity(chat);
        AddEmoticonStickersActivity page = Robolectric.buildActivity(AddEmoticonStickersActivity.class, startedFrom(chat))
                .setup().get();
        TextView title = page.findViewById(R.id.cc_emoticon_add_sticker_top_title);
        TextView delete = page.findViewById(R.id.cc_emoticon_add_sticker_bottom_delete);
        GridView grid = page.findViewById(R.id.cc_emoticon_add_sticker_gird);
        assertEquals(page.getString(R.string.cc_emoticon_add_sticker_str_title, 2), title.getText().toString());
        assertFalse(delete.isEnabled());

        grid.getAdapter().getView(1, null, grid).performClick();
        assertTrue(delete.isEnabled());
        delete.performClick();

        assertEquals(Arrays.asList(Arrays.asList(sticker(2))), deleted);
        assertEquals(page.getString(R.string.cc_emoticon_add_sticker_str_title, 1), title.getText().toString());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.cc_emoticon_add_sticker_empty_view).getVisibility());
    }

    @Test
    public void thePanelShowsATabPerGroupAndAPickedStickerIsSentAndBecomesRecent() {
        EmoticonProxyImpl proxy = favoritesLoaded();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        EmoticonView panel = new EmoticonView(chat);
        panel.registerListener(chatListener);
        chat.setContentView(panel);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);

        ViewGroup tabs = (ViewGroup) ((ViewGroup) panel.findViewById(R.id.view_etv)).getChildAt(0);
        // recent, favorite and the groups that ship with the app: its own emoticons, emoji, cc, hh and zz
        assertEquals(7, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        ViewPager pages = panel.findViewById(R.id.view_epv);
        assertEquals(1, pages.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());

        EmoticonPageView favorites = (EmoticonPageView) panel.getPageSetAdapter().getPageEntity(1).getView();
        GridView grid = favorites.getEmoticonsGridView();
        grid.getAdapter().getView(1, null, grid).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList(sticker(2)), sent);
        assertEquals(Arrays.asList(sticker(2)), proxy.getRecentEmoticons());

        // a sticker of a group that ships with the app, and one of the app's own emoticons, which goes into the text
        // field and shows as its image
        assertEquals("\u0001/hh01", ((Emoticon) pick(panel, tabs, 5)).getCode());
        assertEquals("\u0001/hh01", sent.get(1).getCode());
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

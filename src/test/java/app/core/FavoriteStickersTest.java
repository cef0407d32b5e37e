package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.GridView;

import com.quavivik.ralnotor.emoticon.core.AddEmoticonStickersActivity;
import com.quavivik.ralnotor.emoticon.core.EmoticonSyncStrategy;
import com.quavivik.ralnotor.emoticon.core.R;
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Favorite stickers as the live module's start sets them up (ChatEmoticonConfig): a sticker added to the favorites is
 * kept by the chat server, comes back on the next sync into the user's SQLite store and the favorites list, picture
 * address and sizes read from its access, listed on the favorites page and gone from the server once deleted there.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the session it opens is not left to the other tests
@Config(application = Application.class, instrumentedPackages = "favoritestickerstest")
public class FavoriteStickersTest extends ChatUsersForTests {

    @Test
    public void anAddedStickerIsSyncedIntoTheStoreAndDeletedFromTheServer() throws Exception {
        logInStudent(app);
        RalnoTorPreferences.getInstance().init(app); // as the app's module bridge sets it at start
        ChatEmoticonConfig.restChatEmoticonConfig();
        ChatEmoticonConfig.getSharedChatEmoticonConfig().setupEmoticon(app);
        EmoticonProxyImpl proxy = EmoticonProxyImpl.getSharedEmoticonProxyImpl();

        Emoticon sticker = new Emoticon();
        sticker.setType(EmoticonType.URL);
        sticker.setIconUri("http://img.example/sticker.gif");
        sticker.setOriginalWidth(120);
        sticker.setOriginalHeight(90);
        final BlockingQueue<Object> added = new LinkedBlockingQueue<>();
        proxy.addFavoriteEmoticon(sticker, code -> {
            added.add(code);
            return null;
        });
        assertEquals(EmoticonConstants.getTcpStatusCodeFavoriteSuccess(), next(added));

        proxy.reload(EmoticonSyncStrategy.LOAD_RECENT_AND_FAVORITE_LOCAL_AND_SYNC_SERVER);
        List<Emoticon> favorites = await(() -> proxy.getFavoriteEmoticons().isEmpty() ? null : proxy.getFavoriteEmoticons());
        assertNotNull(favorites);
        Emoticon favorite = favorites.get(0);
        assertEquals(sticker, favorite);
        assertEquals(120, favorite.getOriginalWidth());
        assertTrue(proxy.getDataProxy().containsEmoticon(sticker));

        // the favorites page, opened as the emoticon panel's add item opens it, lists it; selected and deleted there
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        AddEmoticonStickersActivity.Companion.startActivity(chat);
        AddEmoticonStickersActivity page = Robolectric.buildActivity(AddEmoticonStickersActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        GridView grid = page.findViewById(R.id.cc_emoticon_add_sticker_gird);
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).performClick();
        page.findViewById(R.id.cc_emoticon_add_sticker_bottom_delete).performClick();
        assertNotNull(await(() -> server.records().where("stickers", "userId", STUDENT).isEmpty() ? true : null));
        assertEquals(0, grid.getAdapter().getCount());
    }
}

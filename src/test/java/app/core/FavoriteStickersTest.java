package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.quavivik.ralnotor.emoticon.core.AddEmoticonStickersActivity;
import com.quavivik.ralnotor.emoticon.core.EmoticonSyncStrategy;
import com.quavivik.ralnotor.emoticon.core.R;
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonType;
import com.quavivik.ralnotor.module.message.ui.UserChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Favorite stickers of a student signed in from the app's start, as the live module's start sets them up
 * (ChatEmoticonConfig): a sticker added to the favorites is
 * kept by the chat server, comes back on the next sync into the user's SQLite store and the favorites list, picture
 * address and sizes read from its access, listed on the favorites page and gone from the server once deleted there.
 */
@RunWith(RobolectricTestRunner.class)
// under the manifest's MainApplication, in its own sandbox so the singletons that its start binds stay with it
@Config(instrumentedPackages = "favoritestickerstest")
public class FavoriteStickersTest extends ChatFromStartForTests {

    @Test
    public void anAddedStickerIsSyncedIntoTheStoreAndDeletedFromTheServer() throws Exception {
        signInWithTeacher();
        teacher.close();
        UserChatActivity chat = openChatWithTeacher();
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
        assertEquals(EmoticonConstants.getTcpStatusCodeFavoriteSuccess(), ChatUsersForTests.next(added));

        proxy.reload(EmoticonSyncStrategy.LOAD_RECENT_AND_FAVORITE_LOCAL_AND_SYNC_SERVER);
        List<Emoticon> favorites = ChatUsersForTests.await(() -> proxy.getFavoriteEmoticons().isEmpty() ? null : proxy.getFavoriteEmoticons());
        assertNotNull(favorites);
        Emoticon favorite = favorites.get(0);
        assertEquals(sticker, favorite);
        assertEquals(120, favorite.getOriginalWidth());
        assertTrue(proxy.getDataProxy().containsEmoticon(sticker));

        // the favorites page, opened from the chat screen as the emoticon panel's add item opens it, lists it;
        // selected and deleted there
        AddEmoticonStickersActivity.Companion.startActivity(chat);
        AddEmoticonStickersActivity page = open(AddEmoticonStickersActivity.class, next());
        GridView grid = page.findViewById(R.id.cc_emoticon_add_sticker_gird);
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).performClick();
        page.findViewById(R.id.cc_emoticon_add_sticker_bottom_delete).performClick();
        until(() -> server.records().where("stickers", "userId", ChatUsersForTests.STUDENT).isEmpty());
        until(() -> grid.getAdapter().getCount() == 0);
    }
}

package app.core;

import com.quavivik.ralnotor.emoticon.core.EmoticonSyncStrategy;
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonGroup;

import java.util.List;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(bv = {1, 0, 2}, d1 = {"\0L\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0011\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\b\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\b\u0006\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J!\u0010\u0002\u001a\u00020\u00032\u0012\u0010\u0004\u001a\n\u0012\u0006\b\u0001\u0012\u00020\u00060\u0005\"\u00020\u0006H&\u00a2\u0006\u0002\u0010\u0007J,\u0010\b\u001a\u00020\u00032\u0006\u0010\t\u001a\u00020\n2\u001a\u0010\u000b\u001a\u0016\u0012\u0004\u0012\u00020\r\u0012\u0004\u0012\u00020\u0003\u0018\u00010\fj\u0004\u0018\u0001`\u000eH&J\u0010\u0010\u000f\u001a\u00020\u00102\u0006\u0010\t\u001a\u00020\nH&J,\u0010\u0011\u001a\u00020\u00032\u0006\u0010\t\u001a\u00020\n2\u001a\u0010\u000b\u001a\u0016\u0012\u0004\u0012\u00020\u0010\u0012\u0004\u0012\u00020\u0003\u0018\u00010\fj\u0004\u0018\u0001`\u0012H&J2\u0010\u0013\u001a\u00020\u00032\f\u0010\u0014\u001a\b\u0012\u0004\u0012\u00020\n0\u00152\u001a\u0010\u000b\u001a\u0016\u0012\u0004\u0012\u00020\u0010\u0012\u0004\u0012\u00020\u0003\u0018\u00010\fj\u0004\u0018\u0001`\u0012H&J\u000e\u0010\u0016\u001a\b\u0012\u0004\u0012\u00020\u00060\u0015H&J\u000e\u0010\u0017\u001a\b\u0012\u0004\u0012\u00020\n0\u0015H&J\u000e\u0010\u0018\u001a\b\u0012\u0004\u0012\u00020\n0\u0015H&J\u0010\u0010\u0019\u001a\u00020\u00102\u0006\u0010\t\u001a\u00020\nH&J\u0012\u0010\u001a\u001a\u00020\u00032\b\b\u0002\u0010\u001b\u001a\u00020\u001cH&\u00a8\u0006\u001d"}, d2 = {"Lcom/quavivik/ralnotor/emoticon/core/EmoticonProxy;", "", "addEmoticonGroup", "", "emoticonGroup", "", "Lcom/quavivik/ralnotor/emoticon/core/data/model/EmoticonGroup;", "([Lcom/quavivik/ralnotor/emoticon/core/data/model/EmoticonGroup;)V", "addFavoriteEmoticon", "emoticon", "Lcom/quavivik/ralnotor/emoticon/core/data/model/Emoticon;", "resultCallback", "Lkotlin/Function1;", "", "Lcom/quavivik/ralnotor/emoticon/core/ResultIntCallback;", "addRecentEmoticon", "", "deleteFavoriteEmoticon", "Lcom/quavivik/ralnotor/emoticon/core/ResultCallback;", "deleteFavoriteEmoticons", "emoticons", "", "getAllEmoticonGroups", "getFavoriteEmoticons", "getRecentEmoticons", "isFavoriteEmoticon", "reload", "syncStrategy", "Lcom/quavivik/ralnotor/emoticon/core/EmoticonSyncStrategy;", "ralnotor_emoticon_core_release"}, k = 1, mv = {1, 1, 9})
public interface EmoticonProxy {
    void addEmoticonGroup(@NotNull EmoticonGroup... emoticonGroup);

    void addFavoriteEmoticon(@NotNull Emoticon emoticon, @Nullable Function1<? super Integer, Unit> resultCallback);

    boolean addRecentEmoticon(@NotNull Emoticon emoticon);

    void deleteFavoriteEmoticons(@NotNull List<? extends Emoticon> emoticons, @Nullable Function1<? super Boolean, Unit> resultCallback);

    @NotNull
    List<EmoticonGroup> getAllEmoticonGroups();

    @NotNull
    List<Emoticon> getFavoriteEmoticons();

    @NotNull
    List<Emoticon> getRecentEmoticons();

    boolean isFavoriteEmoticon(@NotNull Emoticon emoticon);

    void deleteFavoriteEmoticon(@NotNull Emoticon emoticon, @Nullable Function1<? super Boolean, Unit> resultCallback);

    @Metadata(bv = {1, 0, 2}, k = 3, mv = {1, 1, 9})
    final class EmoticonProxyDefaults {
        public static void reload(EmoticonProxy emoticonProxy, EmoticonSyncStrategy emoticonSyncStrategy, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reload");
            }
            if ((mask & 1) != 0) {
                emoticonSyncStrategy = EmoticonSyncStrategy.LOAD_RECENT_AND_FAVORITE_LOCAL_ONLY;
            }
            emoticonProxy.reload(emoticonSyncStrategy);
        }
    }

    void reload(@NotNull EmoticonSyncStrategy syncStrategy);
}

package app.core;

import com.quavivik.ralnotor.emoticon.core.EmoticonServiceSync;
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

/**
 * 表情收藏夹服务
 */
public interface EmoticonFavoriteService {
    /**
     * 同步表情收藏夹
     * @param listener 同步结果回调
     */
    void syncFavoriteEmoticons(@NotNull Function2<? super EmoticonServiceSync, ? super List<? extends Emoticon>, Unit> listener);
    /**
     * 添加一个表情到收藏夹
     * @param emoticon 表情数据
     * @param call 添加结果回调
     */
    void addFavoriteEmoticon(@NotNull Emoticon emoticon, @NotNull Function1<? super Integer, Unit> call);
    /**
     * 删除一批表情从收藏夹
     * @param emoticons 表情数据
     * @param call 删除结果回调
     */
    void deleteFavoriteEmoticons(@NotNull List<? extends Emoticon> emoticons, @NotNull Function1<? super Boolean, Unit> call);
}

package app.core;

import com.quavivik.ralnotor.model.content.ContentUnitListVo;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;

import java.util.List;

/**
 * The void methods deliver results through a String callback. The two build methods return
 * directly, and reorderContent reports nothing at all.
 */
public interface ContentApi {

    void deleteContent(
            String channel, int categoryId, long contentId,
            ResponseCallback<String> callback
    );

    void deleteContentAt(
            String channel, long programId, int contentType,
            ResponseCallback<String> callback
    );

    void deleteContentDefault(
            String channel, int categoryId,
            ResponseCallback<String> callback
    );

    void deleteContentNamed(
            String channel, long programId, String contentName,
            int contentType, ResponseCallback<String> callback
    );

    void deleteContentKey(
            String channel, String contentKey,
            ResponseCallback<String> callback
    );

    /**
     * Ids here are Integer, while other methods take a long contentId, so ids beyond int range
     * cannot be passed this way.
     */
    void deleteContents(
            String channel, int categoryId, List<Integer> contentIds,
            ResponseCallback<String> callback
    );

    void deleteProgram(
            String channel, ProgramInfoVo programInfo,
            ResponseCallback<String> callback
    );

    void updateContent(
            String channel, int categoryId, int index, int contentType,
            ResponseCallback<String> callback
    );

    void updateContentAt(
            String channel, int categoryId, long programId,
            ResponseCallback<String> callback
    );

    void updateContentDefault(
            String channel, int categoryId, ResponseCallback<String> callback
    );

    void updateContentNamed(
            String channel, long programId, String contentName,
            int contentType, ResponseCallback<String> callback
    );

    /**
     * startSecond and endSecond are plain ints, and the signature does not enforce that start
     * comes before end.
     */
    void updateContentTime(
            String channel, int categoryId, long programId,
            int startSecond, int endSecond, ResponseCallback<String> callback
    );

    void fetchContentPage(
            String channel, int categoryId, int index,
            ResponseCallback<String> callback
    );

    void updateContentText(
            String channel, int categoryId, String contentKey,
            ResponseCallback<String> callback
    );

    void saveContent(
            String channel, int categoryId, int index, int contentType,
            ResponseCallback<String> callback
    );

    void saveContentAt(
            String channel, int categoryId, long programId,
            ResponseCallback<String> callback
    );

    void saveContentById(
            String channel, long contentId,
            ResponseCallback<String> callback
    );

    void saveContentText(
            String channel, int categoryId, String contentKey,
            ResponseCallback<String> callback
    );

    void saveContentNamed(
            String channel, int categoryId, String contentName,
            int contentType, long programId, int startSecond, int endSecond,
            ResponseCallback<String> callback
    );

    void saveContentNamedShort(
            String channel, int categoryId, String contentName,
            int contentType, ResponseCallback<String> callback
    );

    void saveContentWithTime(
            String channel, int categoryId, int index, long programId,
            int startSecond, int endSecond, int duration,
            ResponseCallback<String> callback
    );

    void saveContentShort(
            String channel, int categoryId, int index, long programId,
            int contentType, ResponseCallback<String> callback
    );

    void saveContentKey(
            String channel, String contentKey,
            ResponseCallback<String> callback
    );

    void saveContentDefault(
            String channel, ResponseCallback<String> callback
    );

    void saveProgram(
            String channel, ProgramInfoVo programInfo,
            ResponseCallback<String> callback
    );

    /**
     * Source and target each take a category and a position. All four are ints, so swapping source
     * and target compiles unnoticed.
     */
    void fetchContentPage(
            String channel, int sourceCategory, int sourceAt,
            int targetCategory, int targetIndex, ResponseCallback<String> callback
    );

    void moveContentById(
            String channel, long programId, ResponseCallback<String> callback
    );

    void moveContentText(
            String channel, String contentKey,
            ResponseCallback<String> callback
    );

    void moveContentKey(
            String channel, long programId,
            String contentName, String targetKey,
            ResponseCallback<String> callback
    );

    /**
     * There is no callback here, so the caller learns neither success nor failure of this call.
     */
    void reorderContentAt(
            String channel, int categoryId, long programId
    );

    void reorderContentByTime(
            String channel, int categoryId, long programId,
            ResponseCallback<String> callback
    );

    void reorderContentTimed(
            String channel, int categoryId, long programId, int contentType,
            ResponseCallback<String> callback
    );

    void reorderContentDefault(
            String channel, int categoryId, ResponseCallback<String> callback
    );

    void reorderContentNamed(
            String channel, int categoryId, String contentName,
            ResponseCallback<String> callback
    );

    void reorderContent(
            String channel, int categoryId, int index,
            ResponseCallback<String> callback
    );

    /**
     * count is passed separately from contentKeys, so the types do not tie the count to the list's
     * size.
     */
    void reorderContents(
            String channel, int categoryId, int sourceAt, int targetIndex, int count,
            List<String> contentKeys, ResponseCallback<String> callback
    );

    void moveContentNamed(
            String channel, String contentData, int sourceAt, int targetIndex,
            ResponseCallback<String> callback
    );

    void fetchContentByTime(
            String channel, int count, long contentId,
            ResponseCallback<String> callback
    );

    void fetchContent(
            String channel, int categoryId, int count,
            ResponseCallback<String> callback
    );

    void fetchContentById(
            String channel, long contentId,
            ResponseCallback<String> callback
    );

    void fetchContentByName(
            String channel, String contentName,
            ResponseCallback<String> callback
    );

    void fetchContentByKeys(
            String channel, String timeKey, String pageKey,
            ResponseCallback<String> callback
    );

    /**
     * Deprecated, so callers get a compiler warning. Its seven positional parameters make order
     * mistakes easy; prefer another fetch method in new code.
     */
    @Deprecated
    void fetchContentLegacy(
            String channel, long contentId, int count, long programId,
            int startSecond, int endSecond, int type,
            ResponseCallback<String> callback
    );

    /**
     * The parameters match buildContentId in order and type. Keep the two in step so values used
     * to build an id line up with those sent here.
     */
    void moveContent(
            String channel, long contentId, long programId,
            int type, long targetId,
            ResponseCallback<String> callback
    );

    void fetchContentByList(
            String channel, List<ContentStudyRecord> contentList,
            ResponseCallback<String> callback
    );

    void listContents(ResponseCallback<String> callback);

    void publishContents(
            String channel, List<ContentUnitListVo> contents,
            int categoryId, long programId, ResponseCallback<String> callback
    );

    /**
     * Returns synchronously, unlike the callback methods. Takes the same channel, contentId,
     * programId, type and targetId as fetchContentPage.
     */
    String buildContentId(
            String channel, long contentId, long programId,
            int type, long targetId
    );

    /**
     * Takes the same three Strings as fetchContentByKeys, in the same order. A swapped timeKey and
     * pageKey still compiles.
     */
    String buildContentKey(
            String channel, String timeKey, String pageKey
    );
}

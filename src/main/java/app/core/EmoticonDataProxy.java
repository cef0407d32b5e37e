package app.core;

import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;

import java.util.List;

/**
 * The local store of the user's recent and favorite emoticons.
 */
public interface EmoticonDataProxy {

    /** The recent emoticons, latest first. */
    List<Emoticon> getRecentEmoticons();

    List<Emoticon> getFavoriteEmoticons();

    void saveRecentEmoticon(Emoticon emoticon);

    boolean containsEmoticon(Emoticon emoticon);

    /** Removes the favorites with these emoticon ids; true when one was removed. */
    boolean removeFavoriteIds(List<Integer> ids);

    /** Replaces the favorites with these; true when they are stored. */
    boolean addFavorites(List<Emoticon> emoticons);
}

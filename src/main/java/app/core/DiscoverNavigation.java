package app.core;

import android.content.Context;

/**
 * The discover pages that the app's "openDiscover" links name (DiscoverSchemeDelegate): the live
 * trailers, the rank list, a channel's contents, a user's home page and the micro-lesson list. The
 * discover module registers it in ServiceRegistry; where none is registered, the link opens nothing.
 */
public interface DiscoverNavigation {

    void openDiscoverLiveTrailerPage(Context context);

    void openDiscoverRanklist(Context context);

    void openChannelContent(Context context, String params);

    void openUserHomepage(Context context, String params);

    void openWeikeList(Context context);
}

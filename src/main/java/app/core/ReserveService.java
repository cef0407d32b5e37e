package app.core;

import android.content.Context;

/**
 * Reserving a coming live (a trailer's video) for the logged-in user, as the trailer cells ask for it through
 * DiscoverServiceRegistry.
 */
public interface ReserveService {

    boolean isLoggedIn();

    void login(Context context);

    void reserve(long videoId, DataCallback<Boolean> callback);

    void cancelReserve(long videoId, DataCallback<Boolean> callback);
}

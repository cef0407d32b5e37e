package core;

import android.content.Context;

/**
 * Opens the page an ad of the discover home links to, as the ad's view asks for it through DiscoverServiceRegistry.
 */
public interface DspLinkService {

    void openUrl(Context context, String url);
}

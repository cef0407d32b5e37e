package app.core;

/**
 * Entry of the privacy policy module: loads the current policy at the start, and names the
 * policy page bundled with the app, shown while no other policy has been loaded.
 */
public final class PrivacyManager {

    private PrivacyManager() {
    }

    public static void init() {
        PrivacyPolicyManager.getInstance().loadPolicy();
    }

    /** url must name an asset (file:///android_asset/...). */
    public static void setDefaultPrivacyUrl(String url) {
        PolicyRecord.setDefault(PolicyRecord.ZERO_VERSION, url);
    }
}

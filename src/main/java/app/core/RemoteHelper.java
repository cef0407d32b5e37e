package app.core;

import kotlin.jvm.JvmStatic;
import org.jetbrains.annotations.NotNull;

public final class RemoteHelper {
    public static final Companion companion = new Companion();

    @JvmStatic
    @NotNull
    public static final String getAccessToken() {
        return companion.getAccessToken();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the current access token, or an empty string when no user is logged in.
         */
        @NotNull
        @JvmStatic
        public final String getAccessToken() {
            String token = "";
            // The account store is read only while logged in. Otherwise the empty default is
            // returned, so callers never receive null.
            if (AccountLoginManager.getInstance().isLoggedIn()) {
                token = CcAccountStore.getInstance().getAccessToken();
            }
            return token;
        }
    }
}

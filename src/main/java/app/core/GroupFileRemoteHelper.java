/*
 * Supplies the access token for remote calls. The static getAccessToken forwards to the Companion
 * singleton, which returns the stored account token when logged in and an empty string otherwise.
 */
package app.core;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.JvmStatic;

public final class GroupFileRemoteHelper {

    @JvmStatic
    @NotNull
    public static final String getAccessToken() {

        return Companion.getAccessToken();
    }

    public static final class Companion {

        /**
         * 未登录时返回空字符串
         */
        @JvmStatic
        @NotNull
        public final String getAccessToken() {
            String accessToken = "";
            // The token store is read only after the login check passes.
            if (AccountLoginManager.getInstance().isLoggedIn()) {
                accessToken = CcAccountStore.getInstance().getAccessToken();
            }

            return accessToken;
        }

        private Companion() {
        }

    }

    @NotNull
    public static final Companion Companion = new Companion();
}

package app.core;

/**
 * The saved login, as the engine's session reads it (through SdkInfoAdapter): the client id is the
 * access token, the server url the refresh token and the retry count the token type, all as
 * AccountManager2 keeps them.
 */
public class AccountTokenProvider implements ServerInfo {

    @Override
    public String getServerUrl() {
        return AccountManager2.getInstance().getRefreshToken();
    }

    @Override
    public String getClientId() {
        return AccountManager2.getInstance().getAccessToken();
    }

    @Override
    public int getRetryCount() {
        return AccountManager2.getInstance().getTokenType();
    }
}

package app.core;

/**
 * The saved login, as the engine's session reads it (through SdkInfoAdapter): the client id is the
 * access token, the server url the refresh token and the retry count the token type, all as
 * CcAccountStore keeps them.
 */
public class AccountTokenProvider implements ServerInfo {

    @Override
    public String getServerUrl() {
        return CcAccountStore.getInstance().getRefreshToken();
    }

    @Override
    public String getClientId() {
        return CcAccountStore.getInstance().getAccessToken();
    }

    @Override
    public int getRetryCount() {
        return CcAccountStore.getInstance().getTokenType();
    }
}

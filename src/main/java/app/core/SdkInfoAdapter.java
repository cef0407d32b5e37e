/*
 * Adapts a ServerInfo to ResultInfo: getResultCode returns getRetryCount, getTitle returns
 * getClientId, and getDisplayText returns getServerUrl.
 */
package app.core;

/**
 * sdk info adapter.
 */
public class SdkInfoAdapter implements ResultInfo {

    private ServerInfo callback;

    public SdkInfoAdapter(ServerInfo callback) {
        this.callback = callback;
    }

    @Override
    public int getResultCode() {
        return callback.getRetryCount();
    }

    @Override
    public String getTitle() {
        return callback.getClientId();
    }

    @Override
    public String getDisplayText() {
        return callback.getServerUrl();
    }
}

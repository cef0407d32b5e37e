package app.core;

/**
 * BaseAccountManager saves this through JsonUtils and copies its ID and token into AppConfig.
 */
public abstract class BaseUserInfo {
    /**
     * 获取用户ID
     */
    public abstract long getUserId();

    /**
     * 获取SessionId，不需要的话返回null即可
     */
    public abstract String getToken();
}

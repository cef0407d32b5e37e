/*
 * Supplies server connection settings, such as address and retry count.
 */
package app.core;

public interface ServerInfo {
    /**
     * 获取服务器地址
     */
    String getServerUrl();

    /**
     * 客户端id
     */
    String getClientId();

    /**
     * 重连次数
     */
    int getRetryCount();
}

package app.core;

/**
 * isOpen reports the state between calls to open and close.
 */
public interface Connection {
    /**
     * 打开连接
     */
    void open();

    /**
     * @return true连接已经打开，false表示还没打开
     */
    boolean isOpen();

    /**
     * 关闭连接
     */
    void close();
}

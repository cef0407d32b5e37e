package app.core;

/**
 * Subject side of StatusListener: keeps listeners and passes each status change on.
 */
public interface TaskObserver {

    /**
     * 添加监听器
     * @param l
     */
    public void addListener(StatusListener l);

    /**
     * 删除监听器
     * @param l
     */
    public void removeListener(StatusListener l);

    /**
     * 状态通知
     * @param status int
     * @param a TaskInfo
     */
    public void notifyStatus(int status , TaskInfo a);

}

/*
 * Callback receiving an integer status code with the affected TaskInfo.
 */
package app.core;

public interface StatusListener {


    /**
     * 状态通知器
     * @param status
     */
    public void onStatusChanged(int status , TaskInfo oper);

}

package app.core;

/**
 * 消息确认监听器
 */
public interface ConfirmListener {

    /**
     * 回调：确认
     */
    void onConfirm();

    /**
     * 回调：取消
     */
    void onCancel();
}

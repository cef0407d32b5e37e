/*
 * Called with a trigger contract and a success flag when the triggered work finishes.
 */
package app.core;

/**
 * 通知上次触发消息结束
 */
public interface TaskFinishListener {
    void onTaskFinished(ContractHolder.TriggerContract contract, boolean success);
}

/*
 * Listener told when a BaseAnimation starts, ends or is cancelled.
 */
package app.core;

/**
 * 动画执行过程监听器
 *
 */
public interface AnimationCallback {

    void onStart(BaseAnimation animation);

    void onEnd(BaseAnimation animation);

    void onCancel(BaseAnimation animation);
}

/*
 * Contract for a text effect animator: set up with a view, duration and effect type, plus an
 * optional callback or Animator listener, then prepared, started, paused, resumed, stopped and
 * released.
 */
package app.core;

import android.animation.Animator;

import android.view.View;

/**
 * 文字效果动画器
 *
 */
public interface EffectAnimation2 {

    /**
     * 设置动画作用对象、时长、效果类型
     */
    void setup(View view, long duration, int effectType);

    /**
     * 设置动画作用对象、时长、效果类型以及回调
     */
    void setupWithCallback(View view, long duration, int effectType, AnimationCallback callback);

    void setupWithListener(View view, long duration, int effectType, Animator.AnimatorListener listener);

    void attachListener();

    void attachCallback(AnimationCallback cb);

    /**
     * 初始化某些动画的初始化属性
     */
    void onPrepare();

    void start();

    /**
     * 获取当前动画播放进度
     */
    int getCurrentPosition();

    void pause();

    void resume();

    /**
     * 停止动画，清除动画内部状态与设置的内容，即还原界面。
     */
    void stop();

    void release();

    Animator getAnimator();

    boolean isRunning();

    boolean isPaused();

    /**
     * The implementations here seek to this offset, in milliseconds, when they start.
     */
    long getDelay();

    void setDelay(long delay);

    public int getEffectType();
}

/*
 * Handler the manager attaches to a view, reuses when matches() accepts a new config, and drives
 * through its lifecycle.
 */
package app.core;

import android.animation.Animator;

import android.view.View;

/**
 * 文字效果回调处理器
 *
 */
public interface EffectHandler {

    void attach(View target, EffectConfig effect);

    void setConfig(EffectConfig config);

    boolean matches(EffectConfig another);

    void reset();

    void start();

    void pause();

    void resume();

    void cancel();

    void stop();

    Animator getAnimator();
}

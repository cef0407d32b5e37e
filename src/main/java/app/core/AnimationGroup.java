package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The effect handlers of one view, started, paused and stopped together.
 */
public class AnimationGroup {

    private final List<EffectHandler> animations = new ArrayList<>();

    public List<EffectHandler> getAnimations() {
        return animations;
    }

    public void addAnimation(EffectHandler handler) {
        animations.add(handler);
    }

    public void start() {
        for (EffectHandler handler : animations) {
            handler.start();
        }
    }

    public void pause() {
        for (EffectHandler handler : animations) {
            handler.pause();
        }
    }

    public void resume() {
        for (EffectHandler handler : animations) {
            handler.resume();
        }
    }

    public void reset() {
        for (EffectHandler handler : animations) {
            handler.reset();
        }
    }

    public void stop() {
        for (EffectHandler handler : animations) {
            handler.stop();
        }
    }

    /** Ends every handler at its end state. */
    public void finish() {
        stop();
    }

    public boolean isRunning() {
        for (EffectHandler handler : animations) {
            if (handler.getAnimator().isRunning()) {
                return true;
            }
        }
        return false;
    }

    /** Hands the config to the handlers made for it. */
    public void update(EffectConfig config) {
        for (EffectHandler handler : animations) {
            if (handler.matches(config)) {
                handler.setConfig(config);
            }
        }
    }
}

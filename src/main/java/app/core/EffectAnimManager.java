/*
 * Process-wide registry that plays text effects on views. Each view maps, by its hashCode, to one
 * stored AnimationGroup that gathers every handler attached to it until clear or release.
 * playEffects reuses a matching handler from that group, or else builds one from the effect type.
 * It attaches each handler to the view and starts only this call's handlers as a separate group.
 * Pause, resume, cancel, stop and release act on the stored group, so a view with no entry makes
 * them do nothing.
 */
package app.core;

import android.os.Build;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文字效果动画管理器
 *
 */
public class EffectAnimManager {

    private static final String TAG = "EffectAnimManager";

    /**
     * Created on the first getInstance call, with no locking.
     */
    private static EffectAnimManager instance = null;
    /**
     * Keyed by View.hashCode(), not by the view itself; the value is the cumulative group that
     * every other method reads.
     */
    private Map<Integer, AnimationGroup> animatorsByView = new HashMap<Integer, AnimationGroup>();

    public static EffectAnimManager getInstance() {
        if (instance == null) {
            instance = new EffectAnimManager();
        }
        return instance;
    }

    /**
     * Wraps one effect in a list so it takes the same reuse-or-create path as playEffects.
     */
    public void playEffect(View target, EffectConfig effect) {
        List<EffectConfig> effects = new ArrayList<EffectConfig>();
        effects.add(effect);
        playEffects(target, effects);
    }

    public void playEffects(View target, List<EffectConfig> effects) {
        // The stored group for this view, or a new empty one on first play; it is put back into
        // the map after the loop.
        AnimationGroup lastGroup = animatorsByView.get(target.hashCode());
        if (lastGroup == null) {
            lastGroup = new AnimationGroup();
        }
        // Holds only this call's handlers, so starting it leaves handlers from earlier calls
        // untouched.
        AnimationGroup currentGroup = new AnimationGroup();
        for (int i = 0; i < effects.size(); i++) {
            EffectConfig effect = effects.get(i);
            // findAnimator also resets a matching handler before returning it.
            EffectHandler animator = findAnimator(target, effect);
            if (animator == null) {
                // Returns null for a type with no case in createAnimator; such an effect is
                // skipped.
                animator = createAnimator(effect);
                if (animator == null) {
                    continue;
                }
            } else {
                // Removed so that the addAnimation below does not leave the same handler in the
                // stored group twice.
                if (lastGroup.getAnimations().contains(animator)) {
                    lastGroup.getAnimations().remove(animator);
                }
            }
            // Runs for new and reused handlers alike, each time with the current effect.
            animator.attach(target, effect);
            setLayerTypeIfNeeded(target, effect);
            currentGroup.addAnimation(animator);
            lastGroup.addAnimation(animator);
        }
        // Stores the group even when every effect was skipped, so the first call on a view always
        // creates an entry.
        animatorsByView.put(target.hashCode(), lastGroup);
        currentGroup.start();
    }

    /**
     * Returns the first handler in the view's stored group whose matches() accepts the effect,
     * after calling reset() on it. Returns null when the view has no entry or nothing matches.
     */
    private EffectHandler findAnimator(View target, EffectConfig effect) {
        AnimationGroup group = animatorsByView.get(target.hashCode());
        if (group != null) {
            for (EffectHandler handler : group.getAnimations()) {
                if (handler.matches(effect)) {
                    handler.reset();
                    return handler;
                }
            }
        }
        return null;
    }

    /**
     * Only clip effects on API levels below 19 (KITKAT) switch the view to a software layer; other
     * types and newer devices keep the layer type.
     */
    private void setLayerTypeIfNeeded(View target, EffectConfig effect) {
        if (effect.type == EffectType.TYPE_CLIP &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            target.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void pauseEffects(View target) {
        AnimationGroup group = animatorsByView.get(target.hashCode());
        if (group != null) {
            group.pause();
        }
    }

    public void resumeEffects(View target) {
        AnimationGroup group = animatorsByView.get(target.hashCode());
        if (group != null) {
            group.resume();
        }
    }

    /**
     * Calls reset() on the stored group but keeps the map entry, so later plays can still reuse
     * its handlers.
     */
    public void cancelEffects(View target) {
        AnimationGroup group = animatorsByView.get(target.hashCode());
        if (group != null) {
            group.reset();
        }
    }

    /**
     * Stops only the handler that matches the effect; findAnimator resets that handler before
     * stop() is called on it.
     */
    public void stopEffect(View target, EffectConfig effect) {
        AnimationGroup group = animatorsByView.get(target.hashCode());
        if (group != null) {
            EffectHandler handler = findAnimator(target, effect);
            if (handler != null) {
                handler.stop();
            }
        }
    }

    /**
     * Stops each listed effect in order; effects with no matching handler are ignored.
     */
    public void stopEffects(View target, List<EffectConfig> effects) {
        for (int i = 0; i < effects.size(); i++) {
            stopEffect(target, effects.get(i));
        }
    }

    /**
     * Cancels first and then removes the entry, so the next playEffects builds new handlers
     * instead of reusing these.
     */
    public void clear(View target) {
        cancelEffects(target);
        animatorsByView.remove(target.hashCode());
    }

    /**
     * Calls stop() on the stored group and, unlike clear, keeps the entry.
     */
    public void reset(View target) {
        AnimationGroup animations = animatorsByView.get(target.hashCode());
        if (animations != null) {
            animations.stop();
        }
    }

    /**
     * An effect with no handler yet is played through playEffect, which attaches and registers it.
     */
    public void startEffect(View target, EffectConfig effect) {
        // A found handler has already been reset by findAnimator before start() is called on it.
        EffectHandler animator = findAnimator(target, effect);
        if (animator == null) {
            playEffect(target, effect);
            return;
        }
        animator.start();
    }

    /**
     * 判断是否至少有一个动画正在播放
     */
    @Deprecated
    public boolean isRunning(View view) {
        // False when the view has no stored group; otherwise the group decides.
        AnimationGroup group = animatorsByView.get(view.hashCode());
        return group != null ? group.isRunning() : false;
    }

    /**
     * Passes the effect to the stored group's update; for a view that was never played, nothing
     * happens and no entry is created.
     */
    public void addEffect(View view, EffectConfig effect) {
        AnimationGroup group = animatorsByView.get(view.hashCode());
        if (group != null) {
            group.update(effect);
        }
    }

    /**
     * Unlike clear, this calls finish() rather than reset(), and it removes the entry only if one
     * existed.
     */
    public void release(View target) {
        AnimationGroup group = animatorsByView.get(target.hashCode());
        if (group != null) {
            group.finish();
            animatorsByView.remove(target.hashCode());
        }
    }

    /**
     * Builds a new animation for the effect type. Cases that read subclass fields cast the config,
     * so the object must be the class the case expects or a ClassCastException is thrown.
     */
    private EffectHandler createAnimator(EffectConfig effectConfig) {
        EffectAnimation effectAnimation = null;
        switch (effectConfig.type) {
            // TYPE_DELAY and TYPE_ALPHA both build AlphaEffectAnimation.
            case EffectType.TYPE_DELAY:
                effectAnimation = new AlphaEffectAnimation();
                break;
            case EffectType.TYPE_ALPHA:
                effectAnimation = new AlphaEffectAnimation();
                break;
            // TYPE_FADE and TYPE_SCALE both build ZoomEffectAnimation with its no-argument
            // constructor.
            case EffectType.TYPE_FADE:
                effectAnimation = new ZoomEffectAnimation();
                break;
            case EffectType.TYPE_SCALE:
                effectAnimation = new ZoomEffectAnimation();
                break;
            case EffectType.TYPE_ROTATE:
                effectAnimation = new RotationAnimation();
                break;
            case EffectType.TYPE_COLOR:
                effectAnimation = new FlickerAnimation();
                break;
            case EffectType.TYPE_CLIP:
                int style = ((StyleEvent) effectConfig).style;
                effectAnimation = new WipeEffectAnimation(style);
                break;
            case EffectType.TYPE_HOLD:
                int value = ((ModeEvent) effectConfig).mode;
                effectAnimation = new TypeAnimation(value);
                break;
            case EffectType.TYPE_TEXT:
                effectAnimation = new UnderlineAnimation(((RangeEvent) effectConfig).start, ((RangeEvent) effectConfig).end);
                break;
            case EffectType.TYPE_RIPPLE:
                ColorEffect rippleEvent = (ColorEffect) effectConfig;
                // Both branches pass the same startIndex, endIndex and color; with the short
                // ColorEffect constructor, endIndex and color arrive as -1.
                if (rippleEvent.startIndex != 0) {
                    effectAnimation = new HighLightAnimation(rippleEvent.startIndex, rippleEvent.endIndex, rippleEvent.color);
                } else {
                    effectAnimation = new HighLightAnimation(rippleEvent.startIndex, rippleEvent.endIndex, rippleEvent.color);
                }
                break;
            case EffectType.TYPE_SHAKE:
                SkewParams skewEvent = (SkewParams) effectConfig;
                effectAnimation = new TextColorAnimation(skewEvent.startIndex, skewEvent.endIndex, skewEvent.color);
                break;
            // With the two-argument SkewEffect constructor, alpha arrives as -1.
            case EffectType.TYPE_SKEW:
                SkewEffect skewEffect = (SkewEffect) effectConfig;
                effectAnimation = new TextAlphaAnimation(skewEffect.startIndex, skewEffect.endIndex, skewEffect.alpha);
                break;
            case EffectType.TYPE_PATH:
                PathEffect pathEffect = (PathEffect) effectConfig;
                effectAnimation = new MoveAnimation(pathEffect.startPoint, pathEffect.points);
                break;
            case EffectType.TYPE_BLUR:
                PositionEffect positionEffect = (PositionEffect) effectConfig;
                effectAnimation = new TextBoldAnimation(positionEffect.startIndex, positionEffect.endIndex);
                break;
            case EffectType.TYPE_FLIP:
                ScrollEffect scrollEffect = (ScrollEffect) effectConfig;
                effectAnimation = new TextItalicAnimation(scrollEffect.startIndex, scrollEffect.endIndex);
                break;
            case EffectType.TYPE_SCROLL:
                TextStrikeThroughConfig blurEffect = (TextStrikeThroughConfig) effectConfig;
                // The first argument is the config's type, which is TYPE_SCROLL for TextStrikeThroughConfig.
                effectAnimation = new TextStrikeThroughAnimation(blurEffect.type, blurEffect.startIndex, blurEffect.endIndex);
                break;
            case EffectType.TYPE_BOUNCE:
                FlipEffect flipEffect = (FlipEffect) effectConfig;
                effectAnimation = new TextBlankFillAnimation(flipEffect.type, flipEffect.startIndex, flipEffect.endIndex);
                break;
            default:
                // TYPE_NONE (8) and any value without a case end here and yield null.
                Log.d(TAG, "Animation type is invalidate!");
                break;
        }
        return effectAnimation;
    }
}

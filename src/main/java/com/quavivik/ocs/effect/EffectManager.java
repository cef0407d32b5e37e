/*
 * Keeps a list of live effects for each View and drives them from EffectConfig objects. showEffect
 * reuses an effect of the same type that compare() accepts, or builds one from config.type, then
 * moves it to a progress fraction worked out from startTime and duration. All lists sit in one
 * map, keyed by view.hashCode(), inside a single shared instance that the first getInstance call
 * creates. Each list is in creation order, and both reset methods undo effects from the newest
 * backward, removing each one from the list.
 */
package com.quavivik.ocs.effect;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.ColorEffect;
import app.core.EffectConfig;
import app.core.ModeEvent;
import app.core.PathEffect;
import app.core.PositionEffect;
import app.core.RotateEffect;
import app.core.SkewEffect;
import app.core.SkewParams;
import app.core.StyleEvent;
import app.core.RangeEvent;
import app.core.FlipEffect;
import app.core.TextStrikeThroughConfig;
import app.core.ScrollEffect;

/**
 * 文件描述：动画管理类
 *
 */
public class EffectManager {
    private final static String TAG = "OCSAnimation";
    private static EffectManager sInstance = null;

    /**
     * Entries are looked up by the view's hash code, not by View identity, and each list holds
     * that view's effects in creation order.
     */
    private Map<Integer, List<BaseEffect>> mEffects;

    /**
     * 单例模式
     *
     * @return EffectManager实例
     */
    public static EffectManager getInstance() {
        // Created on the first call, and every later call returns the same instance with its map.
        if (sInstance == null) {
            sInstance = new EffectManager();
        }
        return sInstance;
    }

    private EffectManager() {
        mEffects = new HashMap<Integer, List<BaseEffect>>();
    }

    /**
     * 显示动画
     *
     * @param view
     *            控制的View
     * @param effects
     *            动画配置参数
     */
    public void showEffect(View view, List<EffectConfig> effects) {
        List<EffectConfig> modeEvents = new ArrayList<EffectConfig>();
        // If the list holds a ModeEvent together with a SkewParams or ColorEffect, the ModeEvents
        // are held back and applied after every other config, keeping their relative order;
        // otherwise all configs run in list order.
        boolean hasConflict = hasConflictType(effects);
        for (int i = 0; i < effects.size(); i++) {
            EffectConfig config = effects.get(i);
            if (!hasConflict || !(config instanceof ModeEvent)) {
                showEffect(view, config);
            } else {
                modeEvents.add(config);
            }
        }
        // Held-back ModeEvents run last, after the effects built from SkewParams and ColorEffect
        // configs.
        for (int i = 0; i < modeEvents.size(); i++) {
            showEffect(view, modeEvents.get(i));
        }
    }

    /**
     * True only when the list has at least one ModeEvent and at least one SkewParams or
     * ColorEffect; an empty list gives false.
     */
    private boolean hasConflictType(List<EffectConfig> effects) {
        boolean hasModeEvent = false;
        boolean hasTextcolor = false;

        for (int i = 0; i < effects.size(); i++) {
            EffectConfig config = effects.get(i);
            if (config instanceof ModeEvent) {
                hasModeEvent = true;
            } else if (config instanceof SkewParams || config instanceof ColorEffect) {
                hasTextcolor = true;
            }
        }
        return hasModeEvent && hasTextcolor;
    }

    /**
     * 显示动画
     *
     * @param view
     *            控制的view
     * @param config
     *            动画配置参数
     */
    public void showEffect(View view, EffectConfig config) {
        // The first call for a view creates its list, so later lookups and resets can find it.
        List<BaseEffect> effects = mEffects.get(view.hashCode());
        if (effects == null) {
            effects = new ArrayList<BaseEffect>();
            mEffects.put(view.hashCode(), effects);
        }

        // An existing effect is reused only if its type equals config.type and its compare accepts
        // the config. A reused effect keeps the amount it got at creation and is only moved to the
        // new progress.
        BaseEffect effect = getEffectByParameter(view, config);
        if (effect == null) {
            // Each type number selects an effect class. Types 9 to 13 and 15 to 18 cast the view
            // to TextView, and most cases cast the config to a matching subclass, so a mismatch
            // throws ClassCastException. Type 8 and unknown numbers only log, leave effect null
            // and add nothing.
            switch (config.type) {
                case 1:
                    effect = new AlphaEffect(view, 1);
                    break;

                case 2:
                    effect = new AlphaEffect(view, 2);
                    break;

                case 3:
                    effect = new ZoomEffect(view, 3);
                    break;

                case 4:
                    effect = new ZoomEffect(view, 4);
                    break;

                case 5:
                    effect = new RotationEffect(view, ((RotateEffect) config).degrees);
                    break;

                case 6:
                    effect = new FlickerEffect(view);
                    break;

                case 7:
                    // Styles 4 and 5 go to WipeSectorEffect; every other style goes to WipeEffect.
                    if (((StyleEvent) config).style == 4 || ((StyleEvent) config).style == 5) {
                        effect = new WipeSectorEffect(view, ((StyleEvent) config).style);
                    } else {
                        effect = new WipeEffect(view, ((StyleEvent) config).style);

                    }
                    break;

                case 9:
                    effect = new TypeEffect((TextView) view, ((ModeEvent) config).mode);
                    break;

                case 10:
                    effect = new UnderlineEffect((TextView) view, ((RangeEvent) config).start,
                            ((RangeEvent) config).end);
                    break;

                case 11:
                    effect = new HighLightEffect((TextView) view, ((ColorEffect) config).color,
                            ((ColorEffect) config).startIndex, ((ColorEffect) config).endIndex);
                    break;

                case 12:
                    effect = new TextColorEffect((TextView) view, ((SkewParams) config).color,
                            ((SkewParams) config).startIndex, ((SkewParams) config).endIndex);
                    break;

                case 13:
                    effect = new TextAlphaEffect((TextView) view, ((SkewEffect) config).alpha,
                            ((SkewEffect) config).startIndex, ((SkewEffect) config).endIndex);
                    break;

                case 14:
                    effect = new MoveEffect(view, ((PathEffect) config).startPoint,
                            ((PathEffect) config).points);
                    break;

                case 15:
                    effect = new TextBoldEffect((TextView) view, ((PositionEffect) config).type,
                            ((PositionEffect) config).startIndex, ((PositionEffect) config).endIndex);
                    break;
                case 16:
                    effect = new TextItalicEffect((TextView) view, ((ScrollEffect) config).type,
                            ((ScrollEffect) config).startIndex, ((ScrollEffect) config).endIndex);
                    break;
                case 17:
                    effect = new TextStrikeThroughEffect((TextView) view,
                            ((TextStrikeThroughConfig) config).type, ((TextStrikeThroughConfig) config).startIndex,
                            ((TextStrikeThroughConfig) config).endIndex);
                    break;
                case 18:
                    effect = new TextBlankFillEffect((TextView) view, ((FlipEffect) config).type,
                            ((FlipEffect) config).startIndex, ((FlipEffect) config).endIndex);
                    break;
                default:
                    Log.d(TAG, "Effect type is invalidate!");
                    break;
            }

            if (effect != null) {
                Log.d(TAG, "create effect type:" + effect.getClass().getSimpleName());
                // Tag and amount are copied here only when the effect is created; reset(view,
                // config) is the only other place that rewrites mOriginalAlpha.
                effect.id = config.tag;
                effect.mOriginalAlpha = config.amount;
                effects.add(effect);
            }
        }

        if (effect != null) {
            // A negative startTime, or a startTime of 0 with a nonzero duration, keeps p at 0.
            // Otherwise p is startTime/duration, but it snaps to 1 when duration is 0 or startTime
            // is within 100 of duration. Examples: 500 of 2000 gives 0.25, 1950 of 2000 gives 1,
            // and 0 of 0 gives 1. The ratio is not clamped, so 3000 of 2000 gives 1.5.
            float percent = 0;
            if (config.startTime >= 0
                    && (config.startTime != 0 || config.startTime == config.duration)) {
                if (config.duration != 0 && Math.abs(config.startTime - config.duration) >= 100) {
                    percent = config.startTime * 1.0f / config.duration;
                } else {
                    percent = 1f;
                }
            }

            effect.setPercent(percent);
        }
    }

    /**
     * 重置View上的所有效果
     *
     * @param view
     *            动画View
     */
    public void reset(View view) {
        // Later effects are reset and removed before earlier ones, and then the view's key is
        // dropped from the map.
        List<BaseEffect> effects = mEffects.get(view.hashCode());
        if (effects == null) {
            return;
        }

        for (int i = effects.size() - 1; i >= 0; i--) {
            BaseEffect current = effects.get(i);
            current.reset();

            effects.remove(current);
        }

        effects.clear();
        mEffects.remove(view.hashCode());
    }

    /**
     * 重置特定的动画效果
     *
     * @param view
     *            动画View
     * @param config
     *            带重置的动画参数
     */
    public void reset(View view, EffectConfig config) {
        // A null config, or a missing or empty list, leaves everything unchanged.
        List<BaseEffect> effects = mEffects.get(view.hashCode());
        if (effects == null || effects.size() == 0 || config == null) {
            return;
        }

        BaseEffect need = getEffectByParameter(view, config);

        int index = effects.indexOf(need);
        if (need == null || index < 0) {
            return;
        }

        BaseEffect effect = effects.get(index);
        // The new amount is stored before the reset, so the effect rewinds against it; for a
        // fade-out AlphaEffect that has run, amount 0.6 brings alpha back to 0.6.
        effect.mOriginalAlpha = config.amount;

        // Resets and removes the matched effect and every effect created after it, newest first,
        // while earlier effects stay: with list [A, B, C] and B matched, only [A] remains.
        for (int i = effects.size() - 1; i >= index; i--) {
            BaseEffect current = effects.get(i);
            current.reset();

            effects.remove(current);
        }
    }

    /**
     * Returns the first effect in the view's list whose type and compare() both match, or null
     * when none matches or the view has no list.
     */
    private BaseEffect getEffectByParameter(View view, EffectConfig config) {
        List<BaseEffect> effects = mEffects.get(view.hashCode());
        if (effects == null) {
            return null;
        }

        for (BaseEffect current : effects) {
            if (current.getEffectType() == config.type && current.compare(config)) {
                return current;
            }
        }

        return null;
    }
}

package com.quavivik.ocs.effect;

import android.text.TextUtils;
import android.view.View;

import app.core.EffectConfig;

/**
 * One effect played on a view of a lesson page. EffectManager creates it for an EffectConfig (its
 * tag becomes {@link #id}, its amount {@link #mOriginalAlpha}) and moves it with
 * {@link #setPercent}; mStatus is 0 while the effect stands at its start and 1 once it has moved.
 */
public abstract class BaseEffect {

    /** Tag of the config that created this effect. */
    public String id;

    /** Target alpha of the effect, taken from the config's amount. */
    public float mOriginalAlpha = 1.0f;

    protected View mView;

    protected float mPercent;

    protected int mStatus;

    public BaseEffect(View view) {
        mView = view;
    }

    /** Moves the effect to the given progress (0 = start, 1 = end). */
    public void setPercent(float percent) {
        mPercent = percent;
        mStatus = percent > 0 ? 1 : 0;
    }

    /** Marks the effect as back at its start; subclasses restore the view. */
    public void reset() {
        mStatus = 0;
    }

    /** Whether this effect was created for the given config (the same tag). */
    public boolean compare(EffectConfig config) {
        return config != null && TextUtils.equals(id, config.tag);
    }

    public abstract int getEffectType();

    public abstract void update(EffectConfig config);
}

/*
 * Effect description that adds a settable timestamp and a mutable copy of its text effect. Both
 * constructors end in the full one, which wraps non-null text info in a new TextEffectInfo;
 * getTextInfo returns that copy, so letter-range changes made through getTextEffect are what
 * callers of getTextInfo see.
 */
package app.core;

import com.quavivik.ocs.player.djinni.EffectActionType;
import com.quavivik.ocs.player.djinni.EffectDirectionType;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.EffectTextEffectInfo;
import com.quavivik.ocs.player.djinni.MovePathInfo;

public class TimedEffectInfo extends EffectInfo {
    private long timestamp;
    private TextEffectInfo textEffect;

    public TimedEffectInfo(String effId, String name, int pptOrder, int type, double triggerTime, int effectValue, EffectActionType action, double duration, double holdTime, EffectDirectionType direction, EffectTextEffectInfo textInfo, String audioUrl, MovePathInfo move, double rotation, boolean reverse, int repeatCount) {
        super(effId, name, pptOrder, type, triggerTime, effectValue, action, duration, holdTime, direction, textInfo, audioUrl, move, rotation, reverse, repeatCount);
        // With null text info the copy stays null, so getTextInfo returns null until setTextEffect
        // supplies one.
        if (textInfo != null) {
            textEffect = new TextEffectInfo(textInfo);
        }
    }

    /**
     * Copies each value of an existing effect; its text info is wrapped in a new TextEffectInfo
     * rather than shared.
     */
    public TimedEffectInfo(EffectInfo effectInfo) {
        this(effectInfo.getEffId(), effectInfo.getName(), effectInfo.getPptOrder(),
                effectInfo.getType(), effectInfo.getTriggerTime(), effectInfo.getEffectValue(),
                effectInfo.getAction(), effectInfo.getDuration(), effectInfo.getHoldTime(),
                effectInfo.getDirection(), effectInfo.getTextInfo(), effectInfo.getAudioUrl(),
                effectInfo.getMove(), effectInfo.getRotation(), effectInfo.getIsReverse(),
                effectInfo.getRepeatCount());
    }

    @Override
    public EffectTextEffectInfo getTextInfo() {
        return getTextEffect();
    }

    public void setTextEffect(TextEffectInfo textEffect) {
        this.textEffect = textEffect;
    }

    public TextEffectInfo getTextEffect() {
        return textEffect;
    }

    /**
     * Not derived from triggerTime; stays 0 until set.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

}

/*
 * Mutable copy of a text effect: the letter range is kept in local fields that the setters change
 * and the overridden getters return.
 */
package app.core;

import com.quavivik.ocs.player.djinni.EffectTextEffectInfo;
import com.quavivik.ocs.player.djinni.EffectTextTypeMode;

/**
 * 文本效果属性
 */
public class TextEffectInfo extends EffectTextEffectInfo {
    private int startLetter;
    private int endLetter;

    public TextEffectInfo(EffectTextTypeMode mode, int startLetter, int endLetter, String changedColor, String backgroundColor) {
        super(mode, startLetter, endLetter, changedColor, backgroundColor);
        // Stored here as well as passed to the superclass so the setters can change them later.
        this.startLetter = startLetter;
        this.endLetter = endLetter;
    }

    /**
     * Copies mode, letter range and both colors from any EffectTextEffectInfo.
     */
    public TextEffectInfo(EffectTextEffectInfo textEffect) {
        this(textEffect.getMode(), textEffect.getStartLetter(), textEffect.getEndLetter(),
                textEffect.getChangedColor(), textEffect.getBackgroundColor());
    }

    public void setStartLetter(int startLetter) {
        this.startLetter = startLetter;
    }

    public void setEndLetter(int endLetter) {
        this.endLetter = endLetter;
    }

    @Override
    public int getStartLetter() {
        return startLetter;
    }

    @Override
    public int getEndLetter() {
        return endLetter;
    }
}

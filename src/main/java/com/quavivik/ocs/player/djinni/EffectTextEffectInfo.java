package com.quavivik.ocs.player.djinni;

/**
 * Text part of an effect: the letters it covers (startLetter to endLetter), its mode, and the colours it sets.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public class EffectTextEffectInfo {

    /*package*/ final EffectTextTypeMode mode;

    /*package*/ final int startLetter;

    /*package*/ final int endLetter;

    /*package*/ final String changedColor;

    /*package*/ final String backgroundColor;

    public EffectTextEffectInfo(EffectTextTypeMode mode, int startLetter, int endLetter, String changedColor, String backgroundColor) {
        this.mode = mode;
        this.startLetter = startLetter;
        this.endLetter = endLetter;
        this.changedColor = changedColor;
        this.backgroundColor = backgroundColor;
    }

    public EffectTextTypeMode getMode() {
        return mode;
    }

    public int getStartLetter() {
        return startLetter;
    }

    public int getEndLetter() {
        return endLetter;
    }

    public String getChangedColor() {
        return changedColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }
}

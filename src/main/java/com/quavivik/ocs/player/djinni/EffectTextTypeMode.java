package com.quavivik.ocs.player.djinni;

/**
 * How a typing text effect shows the text: letter by letter or word by word.
 * Enum of the lesson engine's data.
 */
public enum EffectTextTypeMode {
    BY_LETTER,
    BY_WORD,
    ;
}

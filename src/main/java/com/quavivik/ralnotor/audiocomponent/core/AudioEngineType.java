package com.quavivik.ralnotor.audiocomponent.core;

/**
 * What the one current audio component of {@link AudioEngineManager} is made for.
 */
public enum AudioEngineType {
    PLAYER,
    RECORD
}

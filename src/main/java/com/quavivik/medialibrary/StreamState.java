package com.quavivik.medialibrary;

/**
 * The state of a media stream when the engine reports it added or removed.
 */
public class StreamState {
}

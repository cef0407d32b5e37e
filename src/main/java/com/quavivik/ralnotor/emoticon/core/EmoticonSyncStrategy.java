package com.quavivik.ralnotor.emoticon.core;

/**
 * What a reload of the emoticon lists reads: favorites from the local store, recent and favorites
 * from the local store, or both and then the favorites from the server.
 */
public enum EmoticonSyncStrategy {
    LOAD_FAVORITE_LOCAL_ONLY, LOAD_RECENT_AND_FAVORITE_LOCAL_ONLY, LOAD_RECENT_AND_FAVORITE_LOCAL_AND_SYNC_SERVER
}

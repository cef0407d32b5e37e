package com.quavivik.ocs.player.common.record;

/**
 * The errors that an MP3 recording reports to its listener (app.core.Mp3RecordListener.onError). No recorder of
 * this build reports one, so no error is named yet.
 */
public enum Mp3RecordErrors {
}

package com.quavivik.ocs;

/**
 * Supplied by the app that hosts the player: gives the user's sign for a lesson when the lesson to play or
 * download comes without one.
 */
public interface OCSPlayerInitializer {
    String getUserSign(String userId, String tenantId, long lessonId);
}

package com.quavivik.ocs.bullethell.model;

/**
 * Data of the server's answer to a barrage sent.
 */
public class SendBulletHellResult {
}

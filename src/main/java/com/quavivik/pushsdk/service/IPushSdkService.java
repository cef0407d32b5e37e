package com.quavivik.pushsdk.service;

/**
 * What the push service does with a message: shows its notification, and makes the intents run
 * when it is opened or deleted.
 */
public interface IPushSdkService extends INotifyCreator, IActionEventCreator {
}

/*
 * Abstract sink for events, each posted as a name plus an info string.
 */
package com.ralnotor.cross.dependence;

/**
 * 事件上传
 */
public abstract class EventClientContract {
    public abstract void postEvent(String name, String extendInfo);
}

package com.ralnotor.module;

/**
 * 群组模块的事件，由 Native 侧回调给 GroupCoreModule.addObserver 注册的观察者
 */
public abstract class GroupCoreModuleObserver {
}

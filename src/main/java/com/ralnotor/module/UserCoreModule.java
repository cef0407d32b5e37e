package com.ralnotor.module;

/**
 * 用户核心模块，由 Native 侧实现
 */
public abstract class UserCoreModule {
}

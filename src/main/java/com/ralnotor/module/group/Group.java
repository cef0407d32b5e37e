package com.ralnotor.module.group;

/**
 * 一个群组，由 Native 侧实现
 */
public abstract class Group {
}

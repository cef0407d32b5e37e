package com.quavivik.ocs.animation;

/**
 * 自动生成的类，对程序中引用的各类资源进行描述<p> 该类不允许编辑
 */
public final class R {

    public static final class string {
        public static final int app_name = 0x7f0f009f;
    }
}

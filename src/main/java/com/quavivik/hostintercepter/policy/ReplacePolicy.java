/*
 * Contract for rewriting the host in a URL, with one named policy mode.
 */
package com.quavivik.hostintercepter.policy;

/**
 * 替换host的策略
 */
public interface ReplacePolicy {

    String replace(String url);

    enum POLICY {
        /**
         * 精简模式
         */
        SIMPLE
    }
}

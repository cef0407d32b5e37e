// Stand-in for the X5 web view SDK (not served): the X5 value callback is android.webkit.ValueCallback.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}

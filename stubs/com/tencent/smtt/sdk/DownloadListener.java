// Stand-in for the X5 web view SDK (not served): the X5 download listener is android.webkit.DownloadListener.
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}

// Stand-in for the X5 web view SDK (not served): the X5 chrome client is android.webkit.WebChromeClient (FileChooserParams included).
package com.tencent.smtt.sdk;

public class WebChromeClient extends android.webkit.WebChromeClient {
}

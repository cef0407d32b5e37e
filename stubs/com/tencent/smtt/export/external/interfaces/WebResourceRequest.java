// Stand-in for the X5 web view SDK (not served): a resource request made by the page.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

import java.util.Map;

public interface WebResourceRequest {

    Uri getUrl();

    Map<String, String> getRequestHeaders();

    boolean isForMainFrame();
}

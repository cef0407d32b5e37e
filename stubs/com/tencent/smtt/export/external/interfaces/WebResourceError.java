// Stand-in for the X5 web view SDK (not served): a load error reported for a request.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {

    int getErrorCode();

    CharSequence getDescription();
}

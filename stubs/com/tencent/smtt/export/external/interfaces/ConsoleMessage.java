// Stand-in for the X5 web view SDK (not served): a console message from the page.
package com.tencent.smtt.export.external.interfaces;

public interface ConsoleMessage {

    String message();
}

// Stand-in for the X5 web view SDK (not served): the answer to a JavaScript prompt.
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {
    void confirm(String value);
}

package com.quavivik.js;

import org.json.JSONObject;

/**
 * Builds the "javascript:" URL that answers a page: the callback key and its JSON argument.
 * <ul>
 * <li>HJ form: the page's HJSDK.callback(key, json) dispatches to the callback it registered;</li>
 * <li>original form: a global function of the page, called with the argument as a string;</li>
 * <li>fire event: HJSDK.fireEvent(name, json) tells the page's listeners of that event.</li>
 * </ul>
 */
public class JSCallbackContainer {
    private final String mFunctionName;

    private final String mParameter;

    public JSCallbackContainer(String functionName, String parameter) {
        mFunctionName = functionName;
        mParameter = parameter == null ? "" : parameter;
    }

    public String getRunJSMethodUrlOfHJ() {
        return getRunJSMethodUrlOfHJ(false);
    }

    /**
     * @param isAsync true runs the callback after the current page script, through setTimeout
     */
    public String getRunJSMethodUrlOfHJ(boolean isAsync) {
        String call = "HJSDK.callback(" + quote(mFunctionName) + "," + quote(mParameter) + ")";
        return "javascript:" + (isAsync ? "setTimeout(function(){" + call + "},0)" : call);
    }

    public String getRunJSMethodUrlOfOriginal() {
        return "javascript:" + mFunctionName + "(" + quote(mParameter) + ")";
    }

    public String getRunJSMethodUrlOfOriginalByNoQuotationOutsideOfArgument() {
        return "javascript:" + mFunctionName + "(" + mParameter + ")";
    }

    public String getRunJSMethodUrlOfFireEvent() {
        return "javascript:HJSDK.fireEvent(" + quote(mFunctionName) + "," + quote(mParameter) + ")";
    }

    private static String quote(String value) {
        return JSONObject.quote(value);
    }
}

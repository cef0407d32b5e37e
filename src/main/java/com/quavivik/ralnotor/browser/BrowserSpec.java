/*
 * Groups an interface name with a model data object and a data processor from the js package. The
 * constructor stores all three as given, with no null check, and the class offers no setters to
 * replace them.
 */
package com.quavivik.ralnotor.browser;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.processor.BaseDataProcessor;

public class BrowserSpec {
    private String javaInterfaceName;
    private BaseJSModelData modelData;
    private BaseDataProcessor dataProcessor;

    public BrowserSpec(String javaInterfaceName, BaseJSModelData modelData, BaseDataProcessor dataProcessor) {
        this.javaInterfaceName = javaInterfaceName;
        this.modelData = modelData;
        this.dataProcessor = dataProcessor;
    }

    public String getJavaInterfaceName() {
        return javaInterfaceName;
    }

    public BaseJSModelData getModelData() {
        return modelData;
    }

    public BaseDataProcessor getDataProcessor() {
        return dataProcessor;
    }
}

package com.quavivik.dsp.templates;

import java.util.HashMap;
import java.util.Map;

/**
 * One node of a template ad's layout tree as its JSON gives it: the node's type and attributes, and its child nodes
 * under "items".
 */
public class LayoutNode extends HashMap<String, Object> {

    public LayoutNode() {
    }

    public LayoutNode(Map<String, Object> node) {
        super(node);
    }
}

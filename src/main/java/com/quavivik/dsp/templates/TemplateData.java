package com.quavivik.dsp.templates;

import java.util.HashMap;

/**
 * The data of a template ad as its JSON gives it: its top-level values, and its data items under "items", each with
 * its element values and its g0 info.
 */
public class TemplateData extends HashMap<String, Object> {
}

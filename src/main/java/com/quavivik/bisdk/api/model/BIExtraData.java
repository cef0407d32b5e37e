package com.quavivik.bisdk.api.model;

import java.util.HashMap;

/**
 * Free-form key/value data sent along with a BI record (device details, counters, event
 * parameters), written out as a JSON object.
 */
public class BIExtraData extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;
}

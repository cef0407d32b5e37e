package com.quavivik.basejournal.models;

import java.util.HashMap;

/**
 * Free extra fields of a journal event, written out as one JSON object.
 */
public class ExtJsonData extends HashMap<String, Object> {
}

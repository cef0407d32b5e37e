package com.quavivik.ralnotor.business.tgroup.object;

/**
 * The recording state of a live class, read from the server reply with Gson. The members that
 * the live fragment reads (usable time, setting) come with those callers.
 */
public class TGroupRecordInfo {
}

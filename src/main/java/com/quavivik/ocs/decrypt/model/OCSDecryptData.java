package com.quavivik.ocs.decrypt.model;

/**
 * The answer of a courseware request: its status (0 when good, a negative code when a step failed), the server's
 * message, and the courseware itself.
 */
public class OCSDecryptData {
    public int status;
    public String message;
    public CoursewareModel data;
}

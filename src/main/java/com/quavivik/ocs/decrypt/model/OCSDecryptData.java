package com.quavivik.ocs.decrypt.model;

/**
 * The outcome of getting a lesson's courseware: its status (0 when it came, or the failure's code), the message of a
 * failure, and the courseware.
 */
public class OCSDecryptData {
    public int status;
    public String message;
    public CoursewareModel data;
}

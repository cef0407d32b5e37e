package com.quavivik.ocs.decrypt.model;

/**
 * One resource of a courseware: where its slice list lies.
 */
public class ResourceModel {
    public String resourceUri;
}

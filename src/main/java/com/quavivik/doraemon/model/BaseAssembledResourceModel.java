package com.quavivik.doraemon.model;

/**
 * What a resource handler hands back once a downloaded resource is ready to use. Each resource
 * type (hybrid page, config, patch) adds its own content.
 */
public class BaseAssembledResourceModel {
}

package com.quavivik.ralnotor.mmpkit;

/**
 * The kinds of resource the app fetches through the resource service: configs, patches, plugins
 * and hybrid (web) packages.
 */
public enum CCMMPResourceType {
    CONFIG, PATCH, PLUGIN, HYBRID
}

package com.quavivik.ralnotor;

import java.util.TreeMap;

import javax.annotation.Priority;
import javax.inject.Inject;

import org.robolectric.internal.dependency.DependencyResolver;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.plugins.DefaultSdkProvider;

/**
 * Robolectric's SDKs for this suite: only API 35, which robolectric.properties asks for.
 * Robolectric keeps three sandboxes for each SDK it knows; each test class has its own sandbox
 * (its own instrumentedPackages), so with every SDK known a test JVM held some forty of them and
 * CI's memory ran out. With one SDK, a JVM holds three and shuts the older ones down.
 */
@Priority(1)
public class OneSdkProvider extends DefaultSdkProvider {
    @Inject
    public OneSdkProvider(DependencyResolver dependencyResolver) {
        super(dependencyResolver);
    }

    @Override
    protected void populateSdks(TreeMap<Integer, Sdk> knownSdks) {
        super.populateSdks(knownSdks);
        knownSdks.keySet().retainAll(java.util.Collections.singleton(35));
    }
}

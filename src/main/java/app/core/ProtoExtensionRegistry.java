package app.core;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;

/**
 * Singleton registry for protobuf ExtensionRegistryLite containers.
 * Wraps the framework's ExtensionRegistryLite to centralize extension registration.
 */
public class ProtoExtensionRegistry {
    private static ProtoExtensionRegistry instance;
    /**
     * Assigned only in the constructor and never replaced, so getRegistry always returns the same
     * object, and later register calls show up in it.
     */
    private ExtensionRegistryLite registry;

    /**
     * Get the singleton instance of the registry.
     * Thread-safe lazy initialization.
     *
     * @return The singleton ProtoExtensionRegistry instance.
     */
    public static synchronized ProtoExtensionRegistry getInstance() {
        if (instance == null) {
            instance = new ProtoExtensionRegistry();
        }
        return instance;
    }

    /**
     * Private constructor to enforce singleton pattern.
     * Initializes an empty ExtensionRegistryLite.
     */
    private ProtoExtensionRegistry() {
        this.registry = ExtensionRegistryLite.newInstance();
    }

    /**
     * Register a protobuf extension in the registry.
     *
     * @param extension The GeneratedExtension to register.
     */
    public void register(GeneratedMessageLite.GeneratedExtension<?, ?> extension) {
        // Only getInstance is synchronized. Concurrent register calls are not coordinated here.
        registry.add(extension);
    }

    /**
     * Get the underlying ExtensionRegistryLite.
     *
     * @return The ExtensionRegistryLite with all registered extensions.
     */
    public ExtensionRegistryLite getRegistry() {
        return registry;
    }
}

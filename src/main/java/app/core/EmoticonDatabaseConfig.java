/*
 * Fixed configuration constants for the emoticon database: its file name, its schema version and
 * descriptive build values.
 */
package app.core;

/**
 * Database Configuration
 */
@SuppressWarnings("ALL")
public final class EmoticonDatabaseConfig {
    public static final String DATABASE_NAME = "com.quavivik.ralnotor.emoticon.database";

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int DATABASE_VERSION = 1;

    public static final String VERSION_NAME = "1.0";
}

package app.core;

/**
 * A module's build constants (application id, build type, version and debug flag), as BuildHammer
 * hands them on from the one injected into it.
 */
public interface IBuildConfig {
    boolean isDebug();

    String getApplicationID();

    String getBuildType();

    int getVersionCode();

    String getVersionName();
}

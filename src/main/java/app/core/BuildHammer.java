package app.core;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 0, 1}, bv = {1, 1, 5}, k = 1, d1 = {"\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0004\u001a\u00020\u0005H\u0016J\b\u0010\u0006\u001a\u00020\u0005H\u0016J\b\u0010\u0007\u001a\u00020\bH\u0016J\b\u0010\t\u001a\u00020\u0005H\u0016J\u000e\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\u0001J\b\u0010\r\u001a\u00020\u000eH\u0016R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0001X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u000f"}, d2 = {"Lcom/quavivik/hsinterface/build/BuildHammer;", "Lcom/quavivik/hsinterface/build/IBuildConfig;", "()V", "mBuildConfig", "getApplicationID", "", "getBuildType", "getVersionCode", "", "getVersionName", "inject", "", "buildConfig", "isDebug", "", "functionlib_release"})
public final class BuildHammer implements IBuildConfig {
    private IBuildConfig buildConfig;

    public final void setBuildConfig(@NotNull IBuildConfig buildConfig) {
        Intrinsics.checkParameterIsNotNull(buildConfig, "buildConfig");
        BuildHammer.this.buildConfig = buildConfig;
    }

    @Override
    public boolean isDebug() {
        IBuildConfig buildConfig = this.buildConfig;
        if (buildConfig != null) {
            return buildConfig.isDebug();
        }
        return false;
    }

    @Override
    @NotNull
    public String getApplicationID() {
        IBuildConfig buildConfig = this.buildConfig;
        if (buildConfig != null) {
            String applicationID = buildConfig.getApplicationID();
            if (applicationID != null) {
                return applicationID;
            }
        }
        return "com.example.hsinterface";
    }

    @Override
    @NotNull
    public String getBuildType() {
        IBuildConfig buildConfig = this.buildConfig;
        if (buildConfig != null) {
            String buildType = buildConfig.getBuildType();
            if (buildType != null) {
                return buildType;
            }
        }
        return "release";
    }

    @Override
    public int getVersionCode() {
        IBuildConfig buildConfig = this.buildConfig;
        if (buildConfig != null) {
            return buildConfig.getVersionCode();
        }
        return 1;
    }

    @Override
    @NotNull
    public String getVersionName() {
        IBuildConfig buildConfig = this.buildConfig;
        if (buildConfig != null) {
            String versionName = buildConfig.getVersionName();
            if (versionName != null) {
                return versionName;
            }
        }
        return "1.0";
    }
}

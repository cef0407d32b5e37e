/*
 * Base callback for API requests. Its start, finish and success hooks do nothing by default. Its
 * failure hook passes the response data and HTTP status to an optional ApiStatusMonitor and
 * reports whether that monitor handled them.
 */
package app.core;

import com.quavivik.interfaces.http.hj.AbsRequestData;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbsApiCallback<Data extends AbsRequestData> {
    @Nullable
    private ApiStatusMonitor<? super Data> apiStatusMonitor;

    @Nullable
    public final ApiStatusMonitor<Data> getApiStatusMonitor() {
        return (ApiStatusMonitor) this.apiStatusMonitor;
    }

    public final void setApiStatusMonitor(@Nullable ApiStatusMonitor<? super Data> apiStatusMonitor) {
        this.apiStatusMonitor = apiStatusMonitor;
    }

    public void onRequestStart() {
    }

    public void onRequestFinish() {
    }

    public void onRequestSuccess(@NotNull Data data, int httpStatus) {
        Intrinsics.checkParameterIsNotNull(data, "data");
    }

    /**
     * fromCache is dropped here, so a subclass that overrides only the two-argument form gets
     * cached and fresh results alike.
     */
    public void onRequestSuccess(@NotNull Data data, int httpStatus, boolean fromCache) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        onRequestSuccess(data, httpStatus);
    }

    public boolean onRequestFail(@NotNull Data data, int httpStatus) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        // The field is read once into a local, so the null check and the call use the same monitor
        // even if it is replaced in between.
        ApiStatusMonitor apiStatusMonitor = this.apiStatusMonitor;
        boolean handled = (apiStatusMonitor == null || !(data instanceof AbsRequestData)) ? false : true;
        if (handled) {
            if (apiStatusMonitor == null) {
                Intrinsics.throwNpe();
            }
            handled = apiStatusMonitor.onStatusChanged(data, httpStatus);
        }
        // This is false when no monitor is set; otherwise it is the monitor's own answer.
        return handled;
    }
}

/*
 * Provides shorthand view lookups by resource id on an Activity or a View. The public fView
 * overloads return the untyped View, which is null when the id is not found. The private findView
 * overloads return the lookup result cast to the caller's expected view type.
 */
package app.core;

import android.support.annotation.Nullable;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.view.View;

public final class ViewFindKt {
    @Nullable
    public static final View fView(@NotNull Activity $receiver, @IdRes int res) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        return $receiver.findViewById(res);
    }

    @Nullable
    public static final View fView(@NotNull View $receiver, @IdRes int res) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        return $receiver.findViewById(res);
    }

    /**
     * Because of erasure, the cast to T is not checked here. A view of the wrong type fails only
     * where the caller uses the result, and a missing id comes back as null.
     */
    private static final <T extends View> T findView(@NotNull Activity $receiver, @IdRes int res) {
        View findViewById = $receiver.findViewById(res);
        Intrinsics.reifiedOperationMarker(1, "T");
        return (T) findViewById;
    }

    private static final <T extends View> T findView(@NotNull View $receiver, @IdRes int res) {
        View findViewById = $receiver.findViewById(res);
        Intrinsics.reifiedOperationMarker(1, "T");
        return (T) findViewById;
    }
}

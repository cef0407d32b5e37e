/*
 * Checks whether the network is usable, either directly or through a callback. The default helpers
 * ignore the impl argument and ask NetworkUtils3, using the context held by the AppConfig6
 * singleton.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public interface NetworkChecker {

    boolean checkNetworkUsable();

    void checkNetworkUsableAsync(@NotNull Function1<? super Boolean, Unit> callback);

    final class NetworkCheckerDefaults {
        public static boolean checkNetworkUsable(NetworkChecker impl) {
            return NetworkUtils3.isNetworkAvailable(AppConfig6.getInstance().getContext());
        }

        /**
         * The check runs on the calling thread and the callback fires before this method returns.
         * A null callback fails the parameter check first.
         */
        public static void checkNetworkUsableAsync(@NotNull NetworkChecker impl, Function1<? super Boolean, Unit> callback) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            callback.invoke(NetworkUtils3.isNetworkAvailable(AppConfig6.getInstance().getContext()));
        }
    }
}

/*
 * Holds the string keys used for QR scan messages: a type key, the success and cancel action
 * names, and the result parameter key.
 */
package app.core;

import kotlin.jvm.JvmField;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class QRMessage {

    public static final Companion companion = new Companion(null);

    @JvmField
    @NotNull
    public static final String TYPE = "qr_type";

    @JvmField
    @NotNull
    public static final String ACTION_SUCCESS = "qr_action_success";

    @JvmField
    @NotNull
    public static final String ACTION_CANCEL = "qr_action_cancel";

    @JvmField
    @NotNull
    public static final String RESULT = "qr_par_result";

    /**
     * Companion has no members. Its public constructor ignores its marker argument, which is how
     * the static companion field is built with null.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

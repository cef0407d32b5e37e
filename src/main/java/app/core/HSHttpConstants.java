package app.core;

import kotlin.Metadata;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import org.jetbrains.annotations.NotNull;

@Metadata(mv = {1, 1, 5}, bv = {1, 0, 1}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004", d2 = {"Lcom/quavivik/hsinterface/http/HSHttpConstants;", "", "()V", "Companion", "functionlib_release"}, k = 1)
public final class HSHttpConstants {
    public static final Companion Companion = new Companion(null);
    @NotNull
    private static String PARAM_OFFSET = "start";
    @NotNull
    private static String PARAM_ORDER = "order";
    @NotNull
    private static String PARAM_PAGE_SIZE = "limit";

    @Metadata(mv = {1, 1, 5}, bv = {1, 0, 1}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\n\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u001c\u0010\u0003\u001a\u00020\u00048\u0006X\u0087D\u00a2\u0006\u000e\n\0\u0012\u0004\b\u0005\u0010\u0002\u001a\u0004\b\u0006\u0010\u0007R\u001c\u0010\b\u001a\u00020\u00048\u0006X\u0087D\u00a2\u0006\u000e\n\0\u0012\u0004\b\t\u0010\u0002\u001a\u0004\b\n\u0010\u0007R\u001c\u0010\u000b\u001a\u00020\u00048\u0006X\u0087D\u00a2\u0006\u000e\n\0\u0012\u0004\b\f\u0010\u0002\u001a\u0004\b\r\u0010\u0007\u00a8\u0006\u000e", d2 = {"Lcom/quavivik/hsinterface/http/HSHttpConstants$Companion;", "", "()V", "PARAM_OFFSET", "", "PARAM_OFFSET$annotations", "getPARAM_OFFSET", "()Ljava/lang/String;", "PARAM_ORDER", "PARAM_ORDER$annotations", "getPARAM_ORDER", "PARAM_PAGE_SIZE", "PARAM_PAGE_SIZE$annotations", "getPARAM_PAGE_SIZE", "functionlib_release"}, k = 1)
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @JvmStatic
        private static /* synthetic */ void PARAM_OFFSET$annotations() {
        }

        @JvmStatic
        private static /* synthetic */ void PARAM_ORDER$annotations() {
        }

        @JvmStatic
        private static /* synthetic */ void PARAM_PAGE_SIZE$annotations() {
        }

        @NotNull
        public final String getPARAM_OFFSET() {
            return HSHttpConstants.PARAM_OFFSET;
        }

        @NotNull
        public final String getPARAM_ORDER() {
            return HSHttpConstants.PARAM_ORDER;
        }

        @NotNull
        public final String getPARAM_PAGE_SIZE() {
            return HSHttpConstants.PARAM_PAGE_SIZE;
        }
    }

    @NotNull
    public static final String getOffsetParam() {
        return Companion.getPARAM_OFFSET();
    }

    @NotNull
    public static final String getOrderParam() {
        return Companion.getPARAM_ORDER();
    }

    @NotNull
    public static final String getPageSizeParam() {
        return Companion.getPARAM_PAGE_SIZE();
    }
}

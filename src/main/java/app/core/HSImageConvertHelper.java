package app.core;

import com.quavivik.hsinterface.imageloader.IHSImageUriConvert;
import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 1, 5}, bv = {1, 0, 1}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004", d2 = {"Lcom/quavivik/hsinterface/imageloader/HSImageConvertHelper;", "", "()V", "Companion", "functionlib_release"}, k = 1)
public final class HSImageConvertHelper {
    public static final Companion Companion = new Companion(null);

    @Metadata(mv = {1, 1, 5}, bv = {1, 0, 1}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0004\u00a8\u0006\u0006", d2 = {"Lcom/quavivik/hsinterface/imageloader/HSImageConvertHelper$Companion;", "", "()V", "getReallyConvert", "Lcom/quavivik/hsinterface/imageloader/IHSImageUriConvert;", "convert", "functionlib_release"}, k = 1)
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @NotNull
        public final IHSImageUriConvert getReallyConvert(@Nullable IHSImageUriConvert convert) {
            return convert != null ? convert : new DefaultImageUriConvert();
        }
    }
}

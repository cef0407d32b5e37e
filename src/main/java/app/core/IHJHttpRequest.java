package app.core;

import com.quavivik.interfaces.http.hj.AbsRequestData;
import kotlin.Deprecated;
import kotlin.ReplaceWith;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Deprecated(message = "包名有问题弃用", replaceWith = @ReplaceWith(expression = "IHJHttpRequest2", imports = {"com.quavivik.interfaces.http.hj"}))
public interface IHJHttpRequest {
    void cancelRequests(@Nullable Object tag);

    <D extends AbsRequestData> void execute(@NotNull APIRequest apiRequest, @NotNull Class<D> cls, @Nullable HJAPICallback<D> callback, @Nullable Object tag, @NotNull HttpConnectOptions httpConnectOptions);

    public final class DefaultImpls {
        public static /* synthetic */ void execute(IHJHttpRequest iHJHttpRequest, APIRequest apiRequest, Class cls, HJAPICallback callback, Object tag, HttpConnectOptions httpConnectOptions, int mask, Object obj2) {
            if (obj2 != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: execute");
            }
            if ((mask & 4) != 0) {
                callback = null;
            }
            if ((mask & 8) != 0) {
                tag = null;
            }
            if ((mask & 16) != 0) {
                httpConnectOptions = new HttpConnectOptions.Builder().build();
                Intrinsics.checkExpressionValueIsNotNull(httpConnectOptions, "HttpConnectOptions.Builder().build()");
            }
            iHJHttpRequest.execute(apiRequest, cls, callback, tag, httpConnectOptions);
        }
    }
}

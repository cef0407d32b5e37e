package app.core;

import com.quavivik.interfaces.http.hj.AbsRequestData;
import kotlin.Deprecated;
import kotlin.ReplaceWith;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Deprecated(message = "包名有问题弃用", replaceWith = @ReplaceWith(expression = "IHJHttpRequest2", imports = {"com.quavivik.interfaces.http.hj"}))
public interface IHJHttpRequest {
    void cancelRequests(@Nullable Object obj);

    <D extends AbsRequestData> void execute(@NotNull APIRequest2 aPIRequest2, @NotNull Class<D> cls, @Nullable HJAPICallback<D> hJAPICallback, @Nullable Object obj, @NotNull HttpConnectOptions httpConnectOptions);

    public final class DefaultImpls {
        public static /* synthetic */ void execute(IHJHttpRequest iHJHttpRequest, APIRequest2 aPIRequest2, Class cls, HJAPICallback hJAPICallback, Object obj, HttpConnectOptions httpConnectOptions, int i, Object obj2) {
            if (obj2 != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: execute");
            }
            if ((i & 4) != 0) {
                hJAPICallback = null;
            }
            if ((i & 8) != 0) {
                obj = null;
            }
            if ((i & 16) != 0) {
                httpConnectOptions = new HttpConnectOptions.Builder().build();
                Intrinsics.checkExpressionValueIsNotNull(httpConnectOptions, "HttpConnectOptions.Builder().build()");
            }
            iHJHttpRequest.execute(aPIRequest2, cls, hJAPICallback, obj, httpConnectOptions);
        }
    }
}

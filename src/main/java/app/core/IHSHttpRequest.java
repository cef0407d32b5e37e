package app.core;

import com.quavivik.interfaces.http.hj.AbsRequestData;
import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 1, 5}, bv = {1, 0, 1}, d1 = "\u00000\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0012\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u0001H&JR\u0010\u0005\u001a\u00020\u0003\"\b\b\0\u0010\u0006*\u00020\u00072\u0006\u0010\b\u001a\u00020\t2\f\u0010\n\u001a\b\u0012\u0004\u0012\u0002H\u00060\u000b2\u0010\b\u0002\u0010\f\u001a\n\u0012\u0004\u0012\u0002H\u0006\u0018\u00010\r2\n\b\u0002\u0010\u0004\u001a\u0004\u0018\u00010\u00012\n\b\u0002\u0010\u000e\u001a\u0004\u0018\u00010\u000fH&\u00a8\u0006\u0010", d2 = {"Lcom/quavivik/hsinterface/http/IHSHttpRequest;", "", "cancelRequests", "", "tag", "execute", "D", "Lcom/quavivik/hsinterface/http/AbsRequestData;", "apiRequest", "Lcom/quavivik/hsinterface/common/http/APIRequest;", "responseDataType", "Ljava/lang/Class;", "callback", "Lcom/quavivik/hsinterface/http/HSAPICallback;", "httpConnectOptions", "Lcom/quavivik/hsinterface/common/http/HttpConnectOptions;", "functionlib_release"}, k = 1)
public interface IHSHttpRequest {
    void cancelRequests(@Nullable Object tag);

    <D extends AbsRequestData> void execute(@NotNull APIRequest apiRequest, @NotNull Class<D> cls, @Nullable HSAPICallback<D> callback, @Nullable Object tag, @Nullable HttpConnectOptions requestConfig);

    @Metadata(mv = {1, 1, 5}, bv = {1, 0, 1}, k = 3)
    public final class DefaultImpls {
        public static /* synthetic */ void execute(IHSHttpRequest iHSHttpRequest, APIRequest apiRequest, Class cls, HSAPICallback callback, Object tag, HttpConnectOptions requestConfig, int mask, Object obj2) {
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
                requestConfig = new HttpConnectOptions.Builder().build();
            }
            iHSHttpRequest.execute(apiRequest, cls, callback, tag, requestConfig);
        }
    }
}

package app.core;

import com.quavivik.common.util.DeviceIdUtils;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(
        mv = {1, 1, 6},
        bv = {1, 0, 1},
        d1 = {"\u0000 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\u0018\u00002\u00020\u0001B\u0005¢\u0006\u0002\u0010\u0002J\u0010\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\tH\u0016R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D¢\u0006\u0002\n\u0000R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082D¢\u0006\u0002\n\u0000¨\u0006\n"},
        d2 = {"Lcom/quavivik/http/commonimpl/LifeProcessorImpl;", "Lcom/quavivik/interfaces/http/hj/IHttpLifeProcessor;", "()V", "PARAM_TOKEN", "", "PARAM_UUID", "beforeRequest", "", "apiRequest", "Lcom/quavivik/interfaces/http/APIRequest;", "commonimpl_release"}
)
public final class RequestHeaderInjector implements HttpLifeProcessor {
   private final String UUID_HEADER = "pragma-uuid";
   private final String TOKEN_HEADER = "access_token";

   @Override
   public void beforeRequest(@NotNull APIRequest apiRequest) {
      Intrinsics.checkParameterIsNotNull(apiRequest, "apiRequest");
      String userAgent = AppConfig6.getInstance().getUserAgent();
      Logger.log("userAgent = " + userAgent);
      apiRequest.setUserAgent(userAgent);
      apiRequest.addHeader(this.UUID_HEADER, DeviceIdUtils.getDeviceUniqueId(AppConfig6.getInstance().getContext()));
      apiRequest.addHeader(this.TOKEN_HEADER, AppConfig6.getInstance().getAccessToken());
   }
}

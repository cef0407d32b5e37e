package app.core;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 6}, bv = {1, 0, 1}, k = 1, d1 = {"\0\n\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001\u00a8\u0006\u0002"}, d2 = {"Lcom/quavivik/interfaces/http/hj/IHJHttpRequest2;", "Lcom/quavivik/hsinterface/http/IHJHttpRequest;", "interfaces_release"})
public interface HjHttpRequest extends IHJHttpRequest {
}

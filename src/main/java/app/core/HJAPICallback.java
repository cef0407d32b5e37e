package app.core;

@kotlin.Deprecated(message = "包名有问题弃用", replaceWith = @kotlin.ReplaceWith(expression = "ABHJAPICallback<Data>", imports = {"com.quavivik.interfaces.http.hj"}))
@kotlin.Metadata(mv = {1, 1, 6}, bv = {1, 0, 1}, k = 1, d1 = {"\0\u0012\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\b'\u0018\0*\b\b\0\u0010\u0001*\u00020\u00022\b\u0012\u0004\u0012\u0002H\u00010\u0003B\u0005\u00a2\u0006\u0002\u0010\u0004\u00a8\u0006\u0005"}, d2 = {"Lcom/quavivik/hsinterface/http/HJAPICallback;", "Data", "Lcom/quavivik/interfaces/http/hj/AbsRequestData;", "Lcom/quavivik/interfaces/http/hj/ABHJAPICallback;", "()V", "interfaces_release"})
public abstract class HJAPICallback<Data extends com.quavivik.interfaces.http.hj.AbsRequestData> extends AbsApiCallback<Data> {
    
    public HJAPICallback() {
        super();
    }
}

package app.core;

@kotlin.Metadata(mv = {1, 1, 5}, bv = {1, 0, 1}, k = 1, d1 = {"\u00002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0006\b&\u0018\0*\b\b\0\u0010\u0001*\u00020\u00022\u00020\u0003B\u0005\u00a2\u0006\u0002\u0010\u0004J\u001d\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00028\u00002\u0006\u0010\u000e\u001a\u00020\u000fH\u0016\u00a2\u0006\u0002\u0010\u0010J\b\u0010\u0011\u001a\u00020\u0012H\u0016J\b\u0010\u0013\u001a\u00020\u0012H\u0016J\u001d\u0010\u0014\u001a\u00020\u00122\u0006\u0010\r\u001a\u00028\u00002\u0006\u0010\u000e\u001a\u00020\u000fH\u0016\u00a2\u0006\u0002\u0010\u0015J%\u0010\u0014\u001a\u00020\u00122\u0006\u0010\r\u001a\u00028\u00002\u0006\u0010\u000e\u001a\u00020\u000f2\u0006\u0010\u0016\u001a\u00020\fH\u0016\u00a2\u0006\u0002\u0010\u0017R\"\u0010\u0005\u001a\n\u0012\u0004\u0012\u00028\0\u0018\u00010\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\n\u00a8\u0006\u0018"}, d2 = {"Lcom/quavivik/hsinterface/http/HSAPICallback;", "Data", "Lcom/quavivik/hsinterface/http/AbsRequestData;", "", "()V", "apiStatusMonitor", "Lcom/quavivik/hsinterface/http/IAPIStatusMonitor;", "getApiStatusMonitor", "()Lcom/quavivik/hsinterface/http/IAPIStatusMonitor;", "setApiStatusMonitor", "(Lcom/quavivik/hsinterface/http/IAPIStatusMonitor;)V", "onRequestFail", "", "data", "httpStatus", "", "(Lcom/quavivik/hsinterface/http/AbsRequestData;I)Z", "onRequestFinish", "", "onRequestStart", "onRequestSuccess", "(Lcom/quavivik/hsinterface/http/AbsRequestData;I)V", "fromCache", "(Lcom/quavivik/hsinterface/http/AbsRequestData;IZ)V", "functionlib_release"})
public abstract class HSAPICallback<Data extends com.quavivik.interfaces.http.hj.AbsRequestData> {
    @org.jetbrains.annotations.Nullable()
    private IAPIStatusMonitor<? super Data> apiStatusMonitor;
    
    @org.jetbrains.annotations.Nullable()
    public final IAPIStatusMonitor<Data> getApiStatusMonitor() {
        return (IAPIStatusMonitor<Data>) (IAPIStatusMonitor) apiStatusMonitor;
    }
    
    public final void setApiStatusMonitor(@org.jetbrains.annotations.Nullable()
    IAPIStatusMonitor<? super Data> apiStatusMonitor) {
        this.apiStatusMonitor = apiStatusMonitor;
    }
    
    public HSAPICallback() {
        super();
    }
    
    public void onRequestStart() {
    }
    
    public void onRequestFinish() {
    }
    
    public void onRequestSuccess(@org.jetbrains.annotations.NotNull()
    Data data, int httpStatus) {
    }
    
    public void onRequestSuccess(@org.jetbrains.annotations.NotNull()
    Data data, int httpStatus, boolean fromCache) {
        onRequestSuccess(data, httpStatus);
    }
    
    public boolean onRequestFail(@org.jetbrains.annotations.NotNull()
    Data data, int httpStatus) {
        if (apiStatusMonitor != null && data instanceof com.quavivik.interfaces.http.hj.AbsRequestData) {
            return apiStatusMonitor.onStatusChanged(data, httpStatus);
        }
        return false;
    }
}

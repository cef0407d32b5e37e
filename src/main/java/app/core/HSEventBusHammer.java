package app.core;

@kotlin.Metadata(mv = {1, 1, 5}, bv = {1, 0, 1}, k = 1, d1 = {"\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010%\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u0001J\u0010\u0010\u000b\u001a\u00020\t2\u0006\u0010\f\u001a\u00020\rH\u0016J,\u0010\u000b\u001a\u00020\t2\u0006\u0010\u000e\u001a\u00020\r2\u0006\u0010\u000f\u001a\u00020\r2\u0012\u0010\u0010\u001a\u000e\u0012\u0004\u0012\u00020\r\u0012\u0004\u0012\u00020\r0\u0011H\u0016J\u0018\u0010\u0012\u001a\u00020\t2\u0006\u0010\u000e\u001a\u00020\r2\u0006\u0010\u0013\u001a\u00020\u0014H\u0016J\u0018\u0010\u0015\u001a\u00020\t2\u0006\u0010\u000e\u001a\u00020\r2\u0006\u0010\u0013\u001a\u00020\u0014H\u0016R\u001c\u0010\u0003\u001a\u0004\u0018\u00010\u0001X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0004\u0010\u0005\"\u0004\b\u0006\u0010\u0007\u00a8\u0006\u0016"}, d2 = {"Lcom/quavivik/hsinterface/eventbus/HSEventBusHammer;", "Lcom/quavivik/hsinterface/eventbus/IHSEventBus;", "()V", "mBus", "getMBus", "()Lcom/quavivik/hsinterface/eventbus/IHSEventBus;", "setMBus", "(Lcom/quavivik/hsinterface/eventbus/IHSEventBus;)V", "inject", "", "bus", "post", "scheme", "", "type", "action", "paramsMap", "", "register", "listener", "Lcom/quavivik/hsinterface/eventbus/HSEventBusListener;", "unregister", "functionlib_release"})
public final class HSEventBusHammer implements IHSEventBus {
    @org.jetbrains.annotations.Nullable()
    private static IHSEventBus mBus;
    public static HSEventBusHammer INSTANCE;
    
    private HSEventBusHammer() {
        super();
        INSTANCE = this;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final IHSEventBus getMBus() {
        return mBus;
    }
    
    public final void setMBus(@org.jetbrains.annotations.Nullable()
    IHSEventBus bus) {
        mBus = bus;
    }
    
    public final void inject(@org.jetbrains.annotations.NotNull()
    IHSEventBus bus) {
        mBus = bus;
    }
    
    @java.lang.Override()
    public void register(@org.jetbrains.annotations.NotNull()
    java.lang.String type, @org.jetbrains.annotations.NotNull()
    HSEventBusListener listener) {
        IHSEventBus bus = mBus;
        if (bus != null) {
            bus.register(type, listener);
        }
    }
    
    @java.lang.Override()
    public void unregister(@org.jetbrains.annotations.NotNull()
    java.lang.String type, @org.jetbrains.annotations.NotNull()
    HSEventBusListener listener) {
        IHSEventBus bus = mBus;
        if (bus != null) {
            bus.unregister(type, listener);
        }
    }
    
    @java.lang.Override()
    public void post(@org.jetbrains.annotations.NotNull()
    java.lang.String type, @org.jetbrains.annotations.NotNull()
    java.lang.String action, @org.jetbrains.annotations.NotNull()
    java.util.Map<java.lang.String, java.lang.String> paramsMap) {
        IHSEventBus bus = mBus;
        if (bus != null) {
            bus.post(type, action, paramsMap);
        }
    }
    
    @java.lang.Override()
    public void post(@org.jetbrains.annotations.NotNull()
    java.lang.String scheme) {
        IHSEventBus bus = mBus;
        if (bus != null) {
            bus.post(scheme);
        }
    }
    
    static {
        new HSEventBusHammer();
    }
}

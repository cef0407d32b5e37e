package app.core;

@kotlin.Metadata(mv = {1, 1, 5}, bv = {1, 0, 1}, k = 1, d1 = {"\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010$\n\0\bf\u0018\u00002\u00020\u0001J,\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u00052\u0012\u0010\u0007\u001a\u000e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u00050\bH&\u00a8\u0006\t"}, d2 = {"Lcom/quavivik/hsinterface/eventbus/HSEventBusListener;", "", "onReceiveMsg", "", "name", "", "action", "params", "", "functionlib_release"})
public abstract interface HSEventBusListener {
    
    public abstract void onReceiveMsg(@org.jetbrains.annotations.NotNull()
    java.lang.String name, @org.jetbrains.annotations.NotNull()
    java.lang.String action, @org.jetbrains.annotations.NotNull()
    java.util.Map<java.lang.String, java.lang.String> params);
}

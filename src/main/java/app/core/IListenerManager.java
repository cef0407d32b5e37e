package app.core;

import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;

@Metadata(mv = {1, 0, 1}, bv = {1, 1, 5}, k = 1, d1 = {"\0\u0014\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\u0002\b\u0005\bf\u0018\0*\u0006\b\0\u0010\u0001 \u00002\u00020\u0002J\b\u0010\u0003\u001a\u00020\u0004H&J\u0017\u0010\u0005\u001a\u00020\u00042\b\u0010\u0006\u001a\u0004\u0018\u00018\0H&\u00a2\u0006\u0002\u0010\u0007J\u0017\u0010\b\u001a\u00020\u00042\b\u0010\u0006\u001a\u0004\u0018\u00018\0H&\u00a2\u0006\u0002\u0010\u0007\u00a8\u0006\t"}, d2 = {"Lcom/quavivik/hsinterface/base/IListenerManager;", "T", "", "clearAllListener", "", "registerListener", "listener", "(Ljava/lang/Object;)V", "unRegisterListener", "functionlib_release"})
public interface IListenerManager<T> {
    public void registerListener(@Nullable T listener);

    public void unRegisterListener(@Nullable T listener);

    public void clearAllListener();
}
